/*
 * Reads a song file through a DataSource that is opened lazily. source() asks the factory on first
 * use and passes whether the path ends in .uc!, so an encoded cache file is opened for decoding.
 * Every read seeks the DataSource to mPosition first, so seek and readAt only move that counter.
 * close and setUri drop the open DataSource and reset the position, and a later read opens it
 * again. The methods that open or read the source are synchronized, while abortRead only sets a
 * volatile flag that the next read checks.
 */
package com.netease.cloudmusic.module.player.datasource;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.module.player.log.PlayerLogger;
import com.netease.cloudmusic.module.player.special.MusicMetaReporter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays a song from a file on the device: a download, a local song or a complete cache file. The
 * file is opened through the factory on the first read; an encoded cache file is opened for decoding.
 * Reads return the count read, -2 at the end, -5 when aborted and -1 on an error.
 */
public class FileDataSource<T> implements IDataSource<T> {
    private static final String TAG = "FileDataSource";
    /**
     * Marks an encoded cache file; its meta file has the same stem with the idx suffix below.
     */
    private static final String UC_SUFFIX = ".uc!";
    private static final String IDX_SUFFIX = ".idx!";

    protected String mPath;
    protected BizMusicMeta<T> mMusicMeta;
    protected boolean mCacheNeedDecode;
    private DataSourceFactory mFactory;
    private PlayerLogger mLogger;
    private MusicMetaReporter mReporter;
    private DataSource mSource;
    private long mPosition;
    /**
     * Volatile so abortRead can set it from another thread without taking the lock that read
     * holds; read clears it when it reports -5.
     */
    private volatile boolean mTargetToAbortRead;
    /**
     * getError returns this; a failed size lookup or read stores -1 here.
     */
    private int mError = -1;

    protected FileDataSource() {
    }

    public static <T> FileDataSource<T> newInstance(String path, BizMusicMeta<T> musicMeta, DataSourceFactory factory,
                                                    PlayerLogger logger, MusicMetaReporter reporter) {
        FileDataSource<T> dataSource = new FileDataSource<>();
        dataSource.mPath = path;
        dataSource.mMusicMeta = musicMeta;
        // Example: "/cache/123.uc!" gives true and "/music/a.mp3" gives false; a null path gives
        // false.
        dataSource.mCacheNeedDecode = path != null && path.endsWith(UC_SUFFIX);
        dataSource.mFactory = factory;
        dataSource.mLogger = logger;
        dataSource.mReporter = reporter;
        return dataSource;
    }

    /**
     * queryRate asks for the bitrate and the other file facts to be read from the file's own meta
     * (the idx file beside a cache file, else its tags); md5 is the file's, when known.
     */
    public static <T> FileDataSource<T> newInstance(String path, BizMusicMeta<T> musicMeta, boolean queryRate, String md5,
                                                    DataSourceFactory factory, PlayerLogger logger, MusicMetaReporter reporter) {
        FileDataSource<T> dataSource = newInstance(path, musicMeta, factory, logger, reporter);
        // The md5 goes into the shared meta only when both are present; the data source keeps no
        // copy of its own.
        if (md5 != null && musicMeta != null) {
            musicMeta.setCurrentMd5(md5);
        }
        if (queryRate && reporter != null) {
            // For an encoded cache file the suffix is swapped, so "/c/42.uc!" gives "/c/42.idx!";
            // for any other file idxPath is null and the reporter gets only the file path.
            String idxPath = dataSource.mCacheNeedDecode
                    ? path.substring(0, path.length() - UC_SUFFIX.length()) + IDX_SUFFIX : null;
            reporter.report(musicMeta, idxPath, path, TAG);
        }
        return dataSource;
    }

    public boolean isCacheNeedDecode() {
        return mCacheNeedDecode;
    }

    /**
     * Opens the DataSource on the first call and keeps it until close. Without a factory this
     * throws, which getSize turns into size 0 and read turns into -1.
     */
    private DataSource source() throws IOException {
        if (mSource == null) {
            DataSourceFactory factory = mFactory;
            if (factory == null) {
                throw new IOException("no factory for " + mPath);
            }
            mSource = factory.create(mPath, mCacheNeedDecode);
        }
        return mSource;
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
        return IDataSourceDefaults.changeSongNeedStopDefault(this);
    }

    @Override
    public boolean canFastSeek() {
        return true;
    }

    @Override
    public void abortRead() {
        // Only raises the flag: a read already inside source.read finishes, then returns -5
        // instead of its count, and the position does not advance.
        mTargetToAbortRead = true;
    }

    @Override
    public synchronized void close() {
        // A failure to close is logged, not thrown; mSource is cleared either way, so the next
        // read reopens the file through the factory.
        if (mSource != null) {
            try {
                mSource.close();
            } catch (IOException e) {
                if (mLogger != null) {
                    mLogger.warn(mLogger.format(TAG, this), "close exception " + e);
                }
            }
            mSource = null;
        }
        // The position goes back to the start, so a read after close begins at byte 0 unless
        // readAt or seek moves it.
        mPosition = 0;
    }

    @Override
    public long getBufferedPosition() {
        // A local file counts as fully buffered, so the buffered position is its whole length.
        return getSize();
    }

    @Override
    public int getError() {
        return mError;
    }

    @Override
    public long getMusicInfoId() {
        return mMusicMeta != null ? mMusicMeta.getId() : 0;
    }

    @Override
    public synchronized long getSize() {
        try {
            // source() may open the file here, so asking the size of an unopened source opens it.
            return source().length();
        } catch (IOException e) {
            mError = -1;
            return 0;
        }
    }

    @Override
    public String getUri() {
        return mPath;
    }

    @Override
    public synchronized void setUri(@NonNull String uri) {
        close();
        mPath = uri;
        // The decode flag follows the new path, so the reopened source is created in the right
        // mode.
        mCacheNeedDecode = uri.endsWith(UC_SUFFIX);
    }

    @Override
    public synchronized long read(@NonNull byte[] buffer, long offset) {
        try {
            DataSource source = source();
            // Seeking before every read lets seek and readAt change only mPosition; the
            // DataSource's own pointer is not relied on between calls.
            source.seek(mPosition);
            int size = source.read(buffer, 0, buffer.length);
            if (mTargetToAbortRead) {
                mTargetToAbortRead = false;
                return -5;
            }
            // The DataSource signals the end with -1, which becomes -2 so it is not mistaken for
            // the error result -1.
            if (size == -1) {
                return -2;
            }
            mPosition += size;
            return size;
        } catch (IOException e) {
            mError = -1;
            if (mLogger != null) {
                mLogger.warn(mLogger.format(TAG, this), "read exception " + e);
            }
            return -1;
        }
    }

    @Override
    public synchronized long readAt(long position, byte[] buffer, long offset) {
        // Sets the position and reads from it; the position then advances by the count read, so a
        // following read continues right after.
        mPosition = position;
        return read(buffer, offset);
    }

    @Override
    public long readBufAt(long position, ByteBuffer buffer, long offset) {
        // Reads into a temporary array as large as the buffer's remaining space and copies only
        // the bytes read; on 0 or a negative result the ByteBuffer is left untouched.
        byte[] bytes = new byte[buffer.remaining()];
        long size = readAt(position, bytes, offset);
        if (size > 0) {
            buffer.put(bytes, 0, (int) size);
        }
        return size;
    }

    /**
     * whence: 0 from the start, 1 from the current position, 2 from the end, as lseek.
     */
    @Override
    public synchronized long seek(long offset, int whence) {
        // Example: with mPosition 1000, seek(-200, 1) gives 800; on a 5000-byte file seek(-10, 2)
        // gives 4990. Any other whence counts from 0, and whence 2 may open the file to learn its
        // size.
        long base = whence == 1 ? mPosition : whence == 2 ? getSize() : 0;
        long target = base + offset;
        if (target < 0) {
            return -1;
        }
        mPosition = target;
        return mPosition;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public FileDataSource<T> clone() {
        try {
            // The copy shares path, meta, factory and logger but has no open DataSource and starts
            // at 0, so it opens its own handle on its first read.
            FileDataSource<T> copy = (FileDataSource<T>) super.clone();
            copy.mSource = null;
            copy.mPosition = 0;
            copy.mTargetToAbortRead = false;
            return copy;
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
