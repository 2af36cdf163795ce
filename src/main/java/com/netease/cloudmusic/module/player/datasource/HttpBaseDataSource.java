/*
 * Streams a song over HTTP. The first read or size query calls fetchUrlInfo, which asks the
 * subclass's lookup for the current song's URL, passing the next song for preloading, then stores
 * the URL info and tells the callback. openAt opens a connection with a Range header at the wanted
 * byte. read keeps that stream while mStreamPosition equals mPosition and reopens at mPosition
 * once a seek or readAt has moved it. mSize is learned from the response, and BaseCallBack lets
 * the lookup report errors back into mErrorCode and mUrlInfo.
 */
package com.netease.cloudmusic.module.player.datasource;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.iot.base.audio.datasource.IotHttpBaseDataSourceProxy;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Plays a song from the network: the song URL is looked up through getPlayUrlInfo on the first
 * read, then the bytes are read with HTTP range requests. Reads return the count read, -2 at the
 * end, -5 when aborted and -1 on an error (the error code of the lookup is kept in mErrorCode).
 */
public abstract class HttpBaseDataSource<T> extends IotHttpBaseDataSourceProxy<T> implements IDataSource<T> {
    /**
     * Used for both the connect and the read timeout, in milliseconds: 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Set only by the meta constructor, together with mMusicMeta; nothing in this class reassigns
     * either afterwards.
     */
    protected BizMusicMeta<T> mOriginMusicMeta;
    protected BizMusicMeta<T> mMusicMeta;
    /**
     * The song expected to play next; fetchUrlInfo passes it to the lookup for preloading when
     * canPreLoadNextSongUrlInfo allows it.
     */
    protected BizMusicMeta<T> mNextMusicMeta;
    protected CallBack<T> mCallBack;
    protected UrlInfo mUrlInfo;
    /**
     * Holds an HTTP status from openAt or a code from BaseCallBack; read and fetchUrlInfo store -1
     * only when nothing is set yet.
     */
    protected int mErrorCode;
    protected String mName;
    protected long mDuration;
    /**
     * Null until a lookup gives a URL or setUri is called; read takes null to mean a lookup is
     * still needed.
     */
    private String mUri;
    private HttpURLConnection mConnection;
    private InputStream mStream;
    /**
     * The byte offset the open stream delivers next, or -1 when no stream is open; read compares
     * it with mPosition to decide whether to reconnect.
     */
    private long mStreamPosition = -1;
    private long mPosition;
    /**
     * -1 until a response gives a length; after a 200 it is the content length, and after a 206 it
     * is the start plus the remaining length.
     */
    private long mSize = -1;
    private volatile boolean mTargetToAbortRead;

    protected HttpBaseDataSource() {
    }

    protected HttpBaseDataSource(String name, long duration) {
        mName = name;
        mDuration = duration;
    }

    protected HttpBaseDataSource(BizMusicMeta<T> musicMeta) {
        mOriginMusicMeta = musicMeta;
        mMusicMeta = musicMeta;
    }

    /**
     * id and br are the user ids of the current and the next song (cloud songs), musicId and
     * oldMusicId their song ids, level the bitrate. playNow: the song is about to play.
     */
    public abstract UrlInfo getPlayUrlInfo(long id, long musicId, int level, long br, long oldMusicId, boolean playNow, boolean clearSongCache);

    /**
     * The lookup with the current and the next song's metas at hand; sources with their own URL
     * service override it, the others look up through getPlayUrlInfo.
     */
    public UrlInfo getPlayUrlInfoInner(long id, long musicId, int level, long br, long oldMusicId, boolean playNow,
                                       boolean clearSongCache, BizMusicMeta<T> current, BizMusicMeta<T> next) {
        return getPlayUrlInfo(id, musicId, level, br, oldMusicId, playNow, clearSongCache);
    }

    /**
     * A subclass returning false keeps the next song out of the lookup: nextId is then 0 and no
     * preload callback is sent.
     */
    protected boolean canPreLoadNextSongUrlInfo(BizMusicMeta<T> musicMeta) {
        return true;
    }

    /**
     * Only a positive bitrate is copied into the meta, so a lookup without one leaves the meta's
     * requested level in place.
     */
    protected void putBizUrlData(UrlInfo urlInfo) {
        mUrlInfo = urlInfo;
        if (urlInfo != null && mMusicMeta != null && urlInfo.getBr() > 0) {
            mMusicMeta.setCurrentBitRate(urlInfo.getBr());
        }
    }

    /**
     * While this is false, openAt sends Cache-Control: no-cache on every request.
     */
    public boolean isSupportCacheControl() {
        return false;
    }

    /**
     * While this is true, openAt wraps the response stream in a BufferedInputStream.
     */
    public boolean isEnableSocketBuffer() {
        return false;
    }

    public abstract void deprecatedLogAction(String action, JSONObject jo);

    public void setCallBack(CallBack<T> callBack) {
        mCallBack = callBack;
    }

    public CallBack<T> getCallBack() {
        return mCallBack;
    }

    public void setNextMusicMeta(BizMusicMeta<T> nextMusicMeta) {
        mNextMusicMeta = nextMusicMeta;
    }

    /**
     * Looks the URL up for the current song (with the next song as prefetch) and tells the
     * callback; a URL for the next song is looked up as a preload when it is allowed.
     */
    private synchronized UrlInfo fetchUrlInfo() {
        // Both must be set for the stored answer to be reused; an mUrlInfo left alone, for example
        // by BaseCallBack on an error, still leads to a new lookup.
        if (mUrlInfo != null && mUri != null) {
            return mUrlInfo;
        }
        BizMusicMeta<T> next = mNextMusicMeta;
        // Example: a next song with id 77 and user id 5, with preload allowed, gives nextId 77 and
        // nextUserId 5; with no next song, or preload refused, both are 0.
        long nextId = next != null && canPreLoadNextSongUrlInfo(next) ? next.getId() : 0;
        long nextUserId = nextId != 0 ? next.getCloudSongUserId() : 0;
        // mMusicMeta must be set before the first read or size query: its user id, song id and
        // current bitrate, passed as the level, drive the lookup.
        UrlInfo urlInfo = getPlayUrlInfoInner(mMusicMeta.getCloudSongUserId(), mMusicMeta.getId(), mMusicMeta.getCurrentBitRate(),
                nextUserId, nextId, true, false, mMusicMeta, next);
        // A missing URL counts as a failure: -1 is stored unless BaseCallBack or an earlier
        // failure already left a code.
        if (urlInfo == null || urlInfo.getUrl() == null) {
            if (mErrorCode == 0) {
                mErrorCode = -1;
            }
            return null;
        }
        // The bitrate goes into the meta before the callback runs, so listeners see the bitrate
        // this URL plays at.
        putBizUrlData(urlInfo);
        mUri = urlInfo.getUrl();
        if (mCallBack != null) {
            // The current song is reported with isPreLoad false and, when one was looked up, the
            // next song with true.
            mCallBack.onSongUrlInfoGot(mMusicMeta, false);
            if (nextId != 0) {
                mCallBack.onSongUrlInfoGot(next, true);
            }
        }
        return urlInfo;
    }

    private void openAt(long position) throws IOException {
        // The previous connection is dropped first, so a data source has one stream open at a
        // time.
        closeStream();
        HttpURLConnection connection = (HttpURLConnection) new URL(mUri).openConnection();
        mConnection = connection;
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Asks for everything from the given byte on, e.g. "bytes=1048576-" to go on from 1 MiB.
        connection.setRequestProperty("Range", "bytes=" + position + "-");
        if (!isSupportCacheControl()) {
            connection.setRequestProperty("Cache-Control", "no-cache");
        }
        int code = connection.getResponseCode();
        // Only 200 and 206 are accepted; any other status becomes mErrorCode, and the caller gets
        // -1 from read or 0 from getSize.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            mErrorCode = code;
            throw new IOException("http " + code + " for " + mUri);
        }
        long length = connection.getContentLength();
        // A 200 means the whole file came back, ignoring the range: its length is the full size,
        // and the bytes before position are read and dropped.
        if (code == HttpURLConnection.HTTP_OK) {
            mSize = length;
            InputStream in = connection.getInputStream();
            long skipped = 0;
            while (skipped < position) {
                long n = in.skip(position - skipped);
                // skip may return 0 before the end, so one byte is read to tell the end of the
                // body apart from a stall; at the end the loop stops short.
                if (n <= 0) {
                    if (in.read() == -1) {
                        break;
                    }
                    n = 1;
                }
                skipped += n;
            }
            // Stopping short means the body is shorter than the position, e.g. position 9000 on an
            // 8000-byte body, which is raised as an error.
            if (skipped != position) {
                connection.disconnect();
                throw new IOException("cannot skip to " + position);
            }
        } else if (length >= 0) {
            // A 206 carries only the rest of the file: position 1000 with 4000 bytes left gives
            // size 5000. Without a length the size stays as it was.
            mSize = position + length;
        }
        mStream = isEnableSocketBuffer() ? new BufferedInputStream(connection.getInputStream()) : connection.getInputStream();
        mStreamPosition = position;
    }

    private void closeStream() {
        if (mStream != null) {
            try {
                mStream.close();
            } catch (IOException ignored) {
            }
            mStream = null;
        }
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
        // -1 marks that no stream is open, which makes read reconnect.
        mStreamPosition = -1;
    }

    @Override
    public BizMusicMeta<T> getBizMusicMeta() {
        return mMusicMeta;
    }

    @Override
    public DataSourceType getDataSourceType() {
        return IDataSourceDefaults.getDataSourceTypeDefault(this);
    }

    @Override
    public boolean supportCacheFile() {
        return IDataSourceDefaults.supportCacheFileDefault(this);
    }

    @Override
    public boolean changeSongNeedStop() {
        return IDataSourceDefaults.changeSongNeedStopDefault(this);
    }

    @Override
    public boolean canFastSeek() {
        return false;
    }

    @Override
    public void abortRead() {
        mTargetToAbortRead = true;
    }

    @Override
    public synchronized void close() {
        closeStream();
        // The URI, URL info and size are kept, so a read after close reconnects to the same URL
        // from byte 0 without a new lookup.
        mPosition = 0;
    }

    @Override
    public long getBufferedPosition() {
        // While a connection is open this is the stream's next byte, which after a seek can differ
        // from mPosition; with none open it is mPosition.
        return mStreamPosition < 0 ? mPosition : mStreamPosition;
    }

    @Override
    public int getError() {
        return mErrorCode;
    }

    @Override
    public long getMusicInfoId() {
        return mMusicMeta != null ? mMusicMeta.getId() : 0;
    }

    @Override
    public synchronized long getSize() {
        // Learning the size may run the lookup and connect at the current position; a failure
        // gives 0, and a stream opened here is reused by the next read because the positions
        // match.
        if (mSize < 0 && fetchUrlInfo() != null) {
            try {
                openAt(mPosition);
            } catch (IOException e) {
                return 0;
            }
        }
        return Math.max(mSize, 0);
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public synchronized void setUri(@NonNull String uri) {
        close();
        mUri = uri;
        // The size is cleared so the new URL's response supplies it again; mUrlInfo is kept.
        mSize = -1;
    }

    @Override
    public synchronized long read(@NonNull byte[] buffer, long offset) {
        // With no URI yet the lookup runs first; a failed lookup gives -1 with mErrorCode already
        // set.
        if (mUri == null && fetchUrlInfo() == null) {
            return -1;
        }
        try {
            if (mStream == null || mStreamPosition != mPosition) {
                // Once the size is known, a position at or past it is reported as the end without
                // a request.
                if (mSize >= 0 && mPosition >= mSize) {
                    return -2;
                }
                openAt(mPosition);
            }
            int size = mStream.read(buffer, 0, buffer.length);
            // An abort after the read drops its bytes and the connection; the position stays, so
            // the next read reconnects there.
            if (mTargetToAbortRead) {
                mTargetToAbortRead = false;
                closeStream();
                return -5;
            }
            if (size == -1) {
                return -2;
            }
            mPosition += size;
            // Both counters move together, so the next call reuses this stream.
            mStreamPosition += size;
            return size;
        } catch (IOException e) {
            // The broken connection is closed so the next read starts a fresh request at the same
            // position.
            closeStream();
            if (mErrorCode == 0) {
                mErrorCode = -1;
            }
            return -1;
        }
    }

    @Override
    public synchronized long readAt(long position, byte[] buffer, long offset) {
        // Moving mPosition away from the stream's position makes read reconnect there with a new
        // range request.
        mPosition = position;
        return read(buffer, offset);
    }

    @Override
    public long readBufAt(long position, ByteBuffer buffer, long offset) {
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
        // Only mPosition moves, and the connection is replaced on the next read if needed. whence
        // 2 may run the lookup and connect through getSize, and any other whence counts from 0.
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
    public HttpBaseDataSource<T> clone() {
        try {
            // The copy shares URL, URL info, metas, callback and size but has no connection and
            // starts at byte 0, so its first read opens its own request.
            HttpBaseDataSource<T> copy = (HttpBaseDataSource<T>) super.clone();
            copy.mConnection = null;
            copy.mStream = null;
            copy.mStreamPosition = -1;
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

    /**
     * Wraps the owner's callback: passes URL news on, keeps the lookup's error code and URL info
     * on this data source and tells an owner that listens for fetch errors.
     */
    public class BaseCallBack extends ErrorListener implements CallBack<T>, ProxyListener<T> {
        /**
         * Being an inner class, it writes the error code and URL info into the data source that
         * created it, while this field is the owner's callback it passes news on to.
         */
        protected final CallBack<T> mCallBack;

        public BaseCallBack(CallBack<T> callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSongUrlInfoGot(BizMusicMeta<T> meta, boolean isPreLoad) {
            mCallBack.onSongUrlInfoGot(meta, isPreLoad);
        }

        @Override
        public void onFetchError(long id, int code) {
            onError(id, code);
        }

        @Override
        public void onError(long id, int code) {
            onErrorWithInfo(id, code, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onErrorWithInfo(long id, int code, SongUrlInfo urlInfo) {
            // The code is stored even when no URL info comes with it; a given info replaces
            // mUrlInfo, which fetchUrlInfo reuses only once mUri is also set.
            mErrorCode = code;
            if (urlInfo != null) {
                mUrlInfo = urlInfo;
            }
            // Only an owner callback that is also a ProxyListener hears of the error; other
            // callbacks are not told here.
            if (mCallBack instanceof ProxyListener) {
                ((ProxyListener<T>) mCallBack).onFetchError(id, code);
            }
        }
    }
}
