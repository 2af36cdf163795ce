/*
 * Supplies HTTP playback data for a MusicInfo track. Factories store the given MusicInfo as the
 * original and a clone as the working meta. getPlayUrlInfo asks SongUrlInfoCacheManager for a
 * SongUrlInfo, passing candidate song ids from PlaylistHelper and then binding the result to those
 * candidates. setCallBack wraps callbacks in SourceCallBack, whose setResult writes the error code
 * and url info into the enclosing source; putBizUrlData copies a SongUrlInfo into the outer data
 * of both the original and working metas. Cache-control and socket-buffer flags come from
 * NetworkConfig, and logging goes to the IStatistic service.
 */
package com.netease.cloudmusic.module.player.datasource;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.module.player.notification.SongUrlInfoCacheManager;
import com.netease.cloudmusic.utils.PlayLogHelper;
import com.netease.cloudmusic.network.NetworkConfig;

import java.util.List;

public class HttpDataSource extends HttpBaseDataSource<MusicInfo> {


    public static HttpDataSource newInstance(MusicInfo musicInfo) {
        HttpDataSource dataSource = new HttpDataSource();
        dataSource.mOriginMusicMeta = musicInfo;
        // Later edits to mMusicMeta leave the caller's object untouched, except where
        // putBizUrlData writes into both.
        dataSource.mMusicMeta = musicInfo.clone();
        return dataSource;
    }

    public static HttpDataSource newInstance(long musicId, String songName, int bitrate, String channel, int trackId) {
        HttpDataSource dataSource = new HttpDataSource(songName, bitrate);
        MusicInfo musicInfo = new MusicInfo(musicId, bitrate, channel, trackId);
        // The built MusicInfo always gets a duration of 20000.
        musicInfo.setDuration(20000);
        dataSource.mOriginMusicMeta = musicInfo;
        dataSource.mMusicMeta = musicInfo.clone();
        return dataSource;
    }

    public static HttpDataSource newInstance(long musicId, String songName, int bitrate, int trackId) {
        // Same as the five-argument factory with a null channel.
        return newInstance(musicId, songName, bitrate, null, trackId);
    }

    private HttpDataSource() {

    }

    private HttpDataSource(String name, long duration) {
        super(name, duration);
    }

    protected HttpDataSource(BizMusicMeta<MusicInfo> bizMusicMeta) {
        super(bizMusicMeta);
    }

    public SongUrlInfo getSongUrlInfo() {
        return (SongUrlInfo) mUrlInfo;
    }

    @Override
    public UrlInfo getPlayUrlInfo(long id, long musicId, int level, long br, long oldMuiscId, boolean playNow, boolean clearSongCache) {
        if (clearSongCache) {
            // Drops the cached entry for musicId before the fetch, so the fetch cannot return that
            // cached entry.
            SongUrlInfoCacheManager.getInstance().removeCache(musicId);
        }
        SourceCallBack sourceCallBack = null;
        // When mCallBack is not a SourceCallBack, the cast fails, the trace is printed and
        // sourceCallBack stays null, so the fetch gets no callback.
        try {
            sourceCallBack = (SourceCallBack) mCallBack;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        String source = null;
        if (mMusicMeta.getOuterData().getMusicSource() != null) {
            source = PlayLogHelper.Companion.getLogName(mMusicMeta.getOuterData().getMusicSource());
        }
        if (MusicIdUtils.isInvalidId(oldMuiscId)) {
            // An invalid previous id resets both oldMuiscId and br to 0 before they are passed on.
            oldMuiscId = br = 0;
        }
        List<MusicInfo> songList = PlaylistHelper.INSTANCE.getCandidates(musicId, oldMuiscId, mMusicMeta, mNextMusicMeta);
        // The callback is only passed when playNow is true; otherwise the fetch gets null.
        SongUrlInfo urlInfo = SongUrlInfoCacheManager.getInstance().fetchSongUrlInfo(id, musicId, level, br, oldMuiscId, FreeTrialScene.NORMAL.getValue(), source, playNow ? sourceCallBack : null, PlaylistHelper.INSTANCE.toIdList(songList), null);

        if (urlInfo != null) {
            // 将请求到的 urlInfo 关联到候选歌曲
            PlaylistHelper.INSTANCE.bindUrlInfo(songList, urlInfo);
            Log.d("getPlayUrlInfo", "audioFormat" + urlInfo.getType());
        }
        return urlInfo;
    }

    @Override
    protected boolean canPreLoadNextSongUrlInfo(BizMusicMeta<MusicInfo> musicMeta) {
        // Preloading the next song's url info only happens for ids MusicIdUtils treats as valid.
        return !MusicIdUtils.isInvalidId(musicMeta.getId());
    }

    @Override
    protected void putBizUrlData(UrlInfo urlInfo) {
        super.putBizUrlData(urlInfo);
        // Non-song UrlInfo types only go through the base handling.
        if (urlInfo instanceof SongUrlInfo) {
            mMusicMeta.getOuterData().setSu((SongUrlInfo) urlInfo);
            mOriginMusicMeta.getOuterData().setSu((SongUrlInfo) urlInfo);
        }

    }

    @Override
    public boolean isSupportCacheControl() {
        return NetworkConfig.isCacheControlSupported();
    }

    @Override
    public boolean isEnableSocketBuffer() {
        return NetworkConfig.isSocketBufferEnabled();
    }

    @Override
    public void deprecatedLogAction(String action, JSONObject jo) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logJSON(action, jo);
        }
    }

    @Override
    public void setCallBack(CallBack<MusicInfo> callBack) {
        // A null callback is ignored, so any callback set earlier stays in place.
        if (callBack != null) {
            super.setCallBack(new SourceCallBack(callBack));
        }
    }

    public class SourceCallBack extends HttpBaseDataSource<MusicInfo>.BaseCallBack {
        public SourceCallBack(CallBack<MusicInfo> callBack) {
            super(callBack);
        }

        public void setResult(long musicId, int errorCode, SongUrlInfo urlInfo) {
            // Writes directly into the enclosing data source's fields.
            HttpDataSource.this.mErrorCode = errorCode;
            HttpDataSource.this.mUrlInfo = urlInfo;
        }
    }
}
