/*
 * Holds the pieces of a program and hands them out in order. Each IDataSource method delegates to
 * the first main piece, or answers as an empty, ended source when there is none. Later main pieces
 * come from getNextMainData, and getNextAsideData is polled with the playback position. Both
 * progress counters live in this object, and getPlayedTime is worked out from how far the main
 * pieces have been handed out.
 */
package com.netease.cloudmusic.module.player.datasource;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A program made of pieces: main pieces played one after another (prefix, content, suffix),
 * asides laid over them at a start position, and a background track. As a data source it reads
 * its first main piece; the playback takes the following main pieces through getNextMainData.
 */
public class MSDataSource<T> implements IDataSource<T> {

    /**
     * The order of adding is the order of playing; index 0 is the piece that read and the other
     * delegating methods use.
     */
    private final List<IDataSource<T>> mainData = new ArrayList<>();
    private final List<MSFileDataSource<T>> asideData = new ArrayList<>();
    private FileDataSource<T> bgmData;
    private BizMusicMeta<T> bizMusicInfo;
    private String programId;
    /**
     * Starts at 1 because piece 0 is read through this source itself; getPlayedTime also depends
     * on this value.
     */
    private int nextMainIndex = 1;
    /**
     * Index of the next aside to hand out; every aside before it has already been given.
     */
    private int nextAsideIndex;

    public void addMainData(IDataSource<T> dataSource) {
        // A null piece is ignored, so the indices count only the pieces actually added.
        if (dataSource != null) {
            mainData.add(dataSource);
        }
    }

    // Asides are handed out in the order they were added, each once its start position is reached.
    public void addAsideData(MSFileDataSource<T> dataSource) {
        if (dataSource != null) {
            asideData.add(dataSource);
        }
    }

    public IDataSource<T> getMainDataSource() {
        return mainData.isEmpty() ? null : mainData.get(0);
    }

    public IDataSource<T> getNextMainData() {
        // Each call hands out the next piece once: with three pieces, calls return piece 1, piece
        // 2, then null from then on.
        return nextMainIndex < mainData.size() ? mainData.get(nextMainIndex++) : null;
    }

    /**
     * The time of the main pieces played through: the piece handed out last is queued and the one
     * before it plays, so the pieces before that one are done.
     */
    public int getPlayedTime() {
        int played = 0;
        // Example with durations 30, 200 and 20: before any getNextMainData call nothing counts;
        // after two calls nextMainIndex is 3 and only piece 0 counts, giving 30.
        for (int i = 0; i < nextMainIndex - 2; i++) {
            BizMusicMeta<T> meta = mainData.get(i).getBizMusicMeta();
            // A piece without a meta adds nothing.
            played += meta != null ? meta.getDuration() : 0;
        }
        return played;
    }

    public IDataSource<T> getNextAsideData(int position) {
        // Only the next aside in adding order is checked, and at most one is returned per call; if
        // several starts have passed, they come out one call at a time.
        if (nextAsideIndex < asideData.size() && asideData.get(nextAsideIndex).getStartPlayPosition() <= position) {
            return asideData.get(nextAsideIndex++);
        }
        return null;
    }

    public FileDataSource<T> getBgmData() {
        return bgmData;
    }

    public void setBgmData(FileDataSource<T> bgmData) {
        this.bgmData = bgmData;
    }

    public void setBizMusicInfo(BizMusicMeta<T> bizMusicInfo) {
        this.bizMusicInfo = bizMusicInfo;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    @Override
    public BizMusicMeta<T> getBizMusicMeta() {
        return bizMusicInfo;
    }

    @Override
    public DataSourceType getDataSourceType() {
        IDataSource<T> main = getMainDataSource();
        return main != null ? main.getDataSourceType() : DataSourceType.LOCAL;
    }

    @Override
    public boolean supportCacheFile() {
        return false;
    }

    @Override
    public boolean changeSongNeedStop() {
        return true;
    }

    @Override
    public boolean canFastSeek() {
        IDataSource<T> main = getMainDataSource();
        return main != null && main.canFastSeek();
    }

    @Override
    public void abortRead() {
        IDataSource<T> main = getMainDataSource();
        if (main != null) {
            main.abortRead();
        }
    }

    @Override
    public void close() {
        // Closes every main piece, not only the first; the asides and the background track are not
        // closed here.
        for (IDataSource<T> piece : mainData) {
            piece.close();
        }
    }

    @Override
    public long getBufferedPosition() {
        IDataSource<T> main = getMainDataSource();
        return main != null ? main.getBufferedPosition() : 0;
    }

    @Override
    public int getError() {
        IDataSource<T> main = getMainDataSource();
        // With no main piece the error reported is -1.
        return main != null ? main.getError() : -1;
    }

    @Override
    public long getMusicInfoId() {
        return bizMusicInfo != null ? bizMusicInfo.getId() : 0;
    }

    @Override
    public long getSize() {
        IDataSource<T> main = getMainDataSource();
        return main != null ? main.getSize() : 0;
    }

    @Override
    public String getUri() {
        IDataSource<T> main = getMainDataSource();
        return main != null ? main.getUri() : null;
    }

    @Override
    public void setUri(@NonNull String uri) {
        IDataSource<T> main = getMainDataSource();
        if (main != null) {
            main.setUri(uri);
        }
    }

    @Override
    public long read(@NonNull byte[] buffer, long offset) throws IOException {
        IDataSource<T> main = getMainDataSource();
        // With no main piece a read ends at once with -2, like an empty piece.
        return main != null ? main.read(buffer, offset) : -2;
    }

    @Override
    public long readAt(long position, byte[] buffer, long offset) throws IOException {
        IDataSource<T> main = getMainDataSource();
        return main != null ? main.readAt(position, buffer, offset) : -2;
    }

    @Override
    public long readBufAt(long position, ByteBuffer buffer, long offset) {
        IDataSource<T> main = getMainDataSource();
        return main != null ? main.readBufAt(position, buffer, offset) : -2;
    }

    @Override
    public long seek(long offset, int whence) {
        IDataSource<T> main = getMainDataSource();
        // With no main piece the seek fails with -1.
        return main != null ? main.seek(offset, whence) : -1;
    }

    // The copy starts its walk through the pieces from the beginning again.
    @NonNull
    @Override
    public MSDataSource<T> clone() {
        // The lists are new lists that hold the same piece objects, so reading or closing a piece
        // through the copy also acts on the original's piece.
        MSDataSource<T> copy = new MSDataSource<>();
        copy.mainData.addAll(mainData);
        copy.asideData.addAll(asideData);
        copy.bgmData = bgmData;
        copy.bizMusicInfo = bizMusicInfo;
        copy.programId = programId;
        return copy;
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

    @Override
    public String toString() {
        // Shows only the counts of pieces and whether a background track is set, not the pieces
        // themselves.
        return "MSDataSource{programId=" + programId + ", main=" + mainData.size() + ", aside=" + asideData.size()
                + ", bgm=" + (bgmData != null) + "}";
    }
}
