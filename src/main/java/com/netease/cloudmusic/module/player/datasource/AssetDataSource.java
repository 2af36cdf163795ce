/*
 * Serves a file packaged in the app's assets to the player through the IBaseDataSource contract.
 * read opens the asset stream lazily on first use and then reads it sequentially, close releases
 * the stream, and seek is handed entirely to the optional offset mapper. abortRead and read share
 * the mTargetToAbortRead flag, which read clears when it reports an abort.
 */
package com.netease.cloudmusic.module.player.datasource;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.module.player.log.PlayerLogger;
import com.netease.cloudmusic.module.player.special.CacheFileUtils;
import com.netease.cloudmusic.module.player.special.OffsetMapper;
import com.netease.cloudmusic.module.player.special.ValueRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class AssetDataSource implements IBaseDataSource {
    private static final String TAG = "AssetDataSource";
    private Context mContext;
    private InputStream mInputStream;
    private String mName;
    /**
     * Set by abortRead and cleared by the next read once its stream read returns; that read then
     * reports -5 instead of its byte count.
     */
    private boolean mTargetToAbortRead;
    private PlayerLogger mLogger = null;
    /**
     * Optional; when present, each read records the time since its start under TAG, on every
     * return path.
     */
    private ValueRecorder mReadTimeChecker = null;
    private OffsetMapper mCallback = null;

    private AssetDataSource() {
    }

    private void checkReadTime(long start) {
        if (mReadTimeChecker != null) {
            mReadTimeChecker.record(TAG, start);
        }
    }

    @NonNull
    public static AssetDataSource newInstance(
            @NonNull Context context,
            @NonNull String fileName,
            @Nullable PlayerLogger logger,
            @Nullable ValueRecorder readTimeChecker,
            @Nullable OffsetMapper offsetCallback) {
        AssetDataSource assetDataSource = new AssetDataSource();
        assetDataSource.mName = fileName;
        assetDataSource.mContext = context.getApplicationContext();
        assetDataSource.mLogger = logger;
        assetDataSource.mReadTimeChecker = readTimeChecker;
        assetDataSource.mCallback = offsetCallback;

        return assetDataSource;
    }

    @Override
    public boolean canFastSeek() {
        return false;
    }

    @Override
    public void abortRead() {
        if (mLogger != null) {
            mLogger.warn(mLogger.format(TAG, this), "abortRead");
        }
        // Only raises the flag; a read already blocked in the stream is not interrupted, finishes,
        // and then returns -5.
        mTargetToAbortRead = true;
    }

    @Override
    public void close() {
        if (mLogger != null) {
            mLogger.info(mLogger.format(TAG, this), "close");
        }
        CacheFileUtils.closeQuietly(mInputStream);
        // Clearing the field makes the next read reopen the asset from its first byte.
        mInputStream = null;
    }

    @Override
    protected void finalize() throws Throwable {
        if (mLogger != null) {
            mLogger.info(mLogger.format(TAG, this), "finalize");
        }
        super.finalize();
        close();
    }

    @Override
    public long getBufferedPosition() {
        return 0;
    }

    @Override
    public int getError() {
        return -1;
    }

    @Override
    public long getMusicInfoId() {
        // Because this id is 0, getId yields 0 and getSourceId yields "0" for every asset source.
        return 0;
    }

    @Override
    public long getSize() {
        try {
            // Opens a fresh descriptor on each call and closes it in finally; openFd fails for
            // assets stored compressed, in which case the IOException is logged and 0 is returned.
            AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd(mName);
            try {
                return fileDescriptor.getLength();
            } finally {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            if (mLogger != null) {
                mLogger.warn(mLogger.format(TAG, this), "getSize exception " + Log.getStackTraceString(e));
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public String getUri() {
        return "asset://" + mName;
    }

    @Override
    public int hashCode() {
        return getUri().hashCode();
    }

    /**
     * Ignores offset and reads up to buffer.length bytes from where the stream last stopped.
     * Returns the byte count, -2 at end of stream, -5 after an abort, or -1 when opening or
     * reading throws; e.g. a 1000-byte asset read into a 4096-byte buffer returns at most 1000,
     * then -2.
     */
    @Override
    public long read(@NonNull byte[] buffer, long offset) {
        long before = System.currentTimeMillis();
        try {
            if (mInputStream == null) {
                mInputStream = mContext.getAssets().open(mName);
            }
            int size = mInputStream.read(buffer);
            // The abort check comes after the read, so bytes read in this call are discarded while
            // the stream position has already moved past them.
            if (mTargetToAbortRead) {
                // abortRead() was called during the read
                mTargetToAbortRead = false;
                checkReadTime(before);
                return -5;
            } else if (size == -1) {
                if (mLogger != null) {
                    mLogger.debug(mLogger.format(TAG, this), "read complete");
                }
                checkReadTime(before);
                return -2;
            } else {
                checkReadTime(before);
                return size;
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            if (mLogger != null) {
                mLogger.warn(mLogger.format(TAG, this), "read exception " + Log.getStackTraceString(exception));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (mLogger != null) {
                mLogger.warn(mLogger.format(TAG, this), "read exception " + Log.getStackTraceString(e));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mLogger != null) {
                mLogger.warn(mLogger.format(TAG, this), "read exception " + Log.getStackTraceString(e));
            }
        }
        checkReadTime(before);
        return -1;
    }

    @Override
    public long seek(long offset, int whence) {
        if (mCallback != null) {
            // Passes offset and whence to the mapper unchanged; the asset stream itself is not
            // repositioned, and without a mapper the result is -1.
            return mCallback.map(offset, whence);
        }
        return -1;
    }

    @Override
    public void setUri(@NonNull String uri) {
        // A stream that is already open keeps reading the old asset; the new name takes effect
        // once close has cleared it.
        mName = uri;
    }

    @Override
    @NonNull
    public IBaseDataSource clone() {
        // The copy shares context, logger, recorder and mapper but starts with no open stream and
        // a cleared abort flag, so it reads from the beginning.
        return AssetDataSource.newInstance(mContext, mName, mLogger, mReadTimeChecker, mCallback);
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
    public long readAt(long position, byte[] buffer, long offset) throws IOException {
        return read(buffer, offset);
    }

    @Override
    public long readBufAt(long position, ByteBuffer buffer, long offset) {
        try {
            // The helper returns 0 without filling the buffer; any Throwable it raises, checked or
            // not, is rethrown unchanged.
            return IBaseDataSourceHelper.readBufDelegate(this, position, buffer, offset);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so it never throws ClassCastException; the
        // RuntimeException return type lets callers write throw, so the compiler sees the path
        // end.
        throw (T) throwable;
    }
}
