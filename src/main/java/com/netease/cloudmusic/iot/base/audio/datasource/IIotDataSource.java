/*
 * Extends IDataSource with the URL calls this kind of data source must provide. These cover
 * deciding whether the next song's URL can be fetched ahead of time, resolving play or song URL
 * info, tracking the next item's metadata, storing fetched URL data and holding an optional
 * callback.
 */
package com.netease.cloudmusic.iot.base.audio.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.metainterface.IMusicInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

public interface IIotDataSource<T extends IMusicInfo> extends IDataSource<T> {
    boolean canPreLoadNextSongUrlInfo(@NonNull BizMusicMeta<T> currentBizMusicMeta);

    /**
     * May return null, so callers must handle a missing URL. It takes offset, bitrate and retry
     * inputs together with the current and next-next metadata.
     */
    @Nullable
    UrlInfo getPlayUrlInfo(long currentOffset, long targetLocalBitrateKbps, int bitRateLocalLevel,
                           long EncodeGroundTruth, long nextOffset,
                           boolean splitReqFlag, boolean retryFlag,
                           BizMusicMeta<T> bizCurMusicMeta,
                           BizMusicMeta<T> nextNextMeta);

    @Nullable
    UrlInfo getSongUrlInfo();

    void setNextMusicMeta(BizMusicMeta<T> nextBizMeta);
    @Nullable
    IotHttpBaseDataSourceProxy.DataSourceCallBack<T> getCallBack();
    void setCallBack(@Nullable IotHttpBaseDataSourceProxy.DataSourceCallBack<T> cb);

    void putBizUrlData(@NonNull final BizMusicMeta<T> bizCurMusicMeta,
                       @NonNull final BizMusicMeta<T> bizNextMusicMeta,
                       @NonNull final UrlInfo urlInfo);
}
