/*
 * Stands for a silent piece that has no bytes. newInstance keeps the meta and writes the piece's
 * duration into it. Every read method reports the end of data on the first call, and size,
 * buffered position and error are all 0, so a reader gets nothing to decode and only the meta's
 * time counts.
 */
package com.netease.cloudmusic.module.player.datasource;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

import java.nio.ByteBuffer;

/**
 * A piece of silence of a given length in a pieced program: it has no bytes, only its meta with
 * the duration, so a read ends at once.
 */
public class EmptyContentDataSource<T> implements IDataSource<T> {

    private BizMusicMeta<T> mMusicMeta;
    /**
     * Starts as an empty string rather than null, so getUri gives a string before any setUri;
     * setUri only stores the value.
     */
    private String mUri = "";

    /**
     * The duration is written into the caller's meta object itself; with a null meta no duration
     * is kept anywhere and getMusicInfoId gives 0.
     */
    public static <T> EmptyContentDataSource<T> newInstance(int duration, BizMusicMeta<T> musicMeta) {
        EmptyContentDataSource<T> dataSource = new EmptyContentDataSource<>();
        dataSource.mMusicMeta = musicMeta;
        if (musicMeta != null) {
            musicMeta.setDuration(duration);
        }
        return dataSource;
    }

    @Override
    public BizMusicMeta<T> getBizMusicMeta() {
        return mMusicMeta;
    }

    @Override
    public DataSourceType getDataSourceType() {
        return DataSourceType.LOCAL;
    }

    @Override
    public boolean supportCacheFile() {
        return false;
    }

    @Override
    public boolean changeSongNeedStop() {
        // Unlike FileDataSource, which takes the default, this source always answers false here.
        return false;
    }

    @Override
    public boolean canFastSeek() {
        return true;
    }

    @Override
    public void abortRead() {
    }

    @Override
    public void close() {
    }

    @Override
    public long getBufferedPosition() {
        return 0;
    }

    @Override
    public int getError() {
        return 0;
    }

    @Override
    public long getMusicInfoId() {
        return mMusicMeta != null ? mMusicMeta.getId() : 0;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setUri(@NonNull String uri) {
        mUri = uri;
    }

    // -2 is the end of the data, as FileDataSource reports it.
    @Override
    public long read(@NonNull byte[] buffer, long offset) {
        return -2;
    }

    @Override
    public long readAt(long position, byte[] buffer, long offset) {
        return -2;
    }

    @Override
    public long readBufAt(long position, ByteBuffer buffer, long offset) {
        return -2;
    }

    @Override
    public long seek(long offset, int whence) {
        // Only a target offset of 0 succeeds, whatever whence is: seek(0, 2) returns 0 but
        // seek(10, 0) returns -1, since there are no bytes to move into.
        return offset == 0 ? 0 : -1;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public EmptyContentDataSource<T> clone() {
        try {
            // The copy shares the same meta object and uri string as the original.
            return (EmptyContentDataSource<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object getId() {
        return IBaseDataSourceHelper.getIdOf(this);
    }

    @Override
    public int getReadDataType() {
        return IBaseDataSourceHelper.getReadDataTypeDefault(this);
    }

    @Override
    public String getSourceId() {
        return IBaseDataSourceHelper.getSourceIdOf(this);
    }
}
