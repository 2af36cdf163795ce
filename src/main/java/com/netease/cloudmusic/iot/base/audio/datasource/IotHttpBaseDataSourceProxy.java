package com.netease.cloudmusic.iot.base.audio.datasource;

import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.network.request.ApiRequest;

/**
 * The song-URL side of the HTTP audio data sources: the callbacks through which a fetched URL, a
 * fetch error or the request set-up reach their users, and the measured download speed.
 */
public abstract class IotHttpBaseDataSourceProxy<T> {

    // Bytes per second of the last measured read. The native audio engine that measures it is not
    // part of this build, so it stays 0 (no measurement).
    private static volatile int sDownloadSpeed;

    public static int getDownloadSpeed() {
        return sDownloadSpeed;
    }

    /** What a data source reports back to its owner. */
    public interface DataSourceCallBack<T> {
    }

    /** Told when a song's URL info is fetched, for the playing song or a preload. */
    public interface CallBack<T> extends DataSourceCallBack<T> {
        void onSongUrlInfoGot(BizMusicMeta<T> meta, boolean isPreLoad);
    }

    /** The same callback under the name the play service implements. */
    public interface SongUrlCallback<T> extends CallBack<T> {
        void networkExceptionHappened(long musicId, long checkSum, int errorCode);

        void onPreparePlay(BizMusicMeta<T> meta);
    }

    /** A data source owner that is told when a URL fetch fails, with the error code. */
    public interface ProxyListener<T> extends DataSourceCallBack<T> {
        void onFetchError(long id, int code);
    }

    /** Lets a caller adjust the song-URL request before it is sent. */
    public interface RequestConfigurator {
        void configure(ApiRequest request);
    }

    /** Receives the errors of one URL lookup. */
    public abstract class ErrorListener {
        public abstract void onError(long id, int code);

        public abstract void onErrorWithInfo(long id, int code, SongUrlInfo urlInfo);
    }
}
