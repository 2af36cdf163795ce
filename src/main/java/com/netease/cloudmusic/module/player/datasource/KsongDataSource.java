/*
 * HTTP data source whose play URL lookup is answered by MultiTrackManager rather than by a request
 * of its own.
 */
package com.netease.cloudmusic.module.player.datasource;

import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

public class KsongDataSource extends HttpDataSource {

    private KsongDataSource(BizMusicMeta<MusicInfo> bizMusicMeta) {
        super(bizMusicMeta);
    }

    public static KsongDataSource newInstance(MusicInfo musicInfo) {
        return new KsongDataSource(musicInfo);
    }

    @Override
    public UrlInfo getPlayUrlInfoInner(long milliseconds, long musicId, int id, long startTime, long relatedId, boolean flag, boolean isOldMode, BizMusicMeta<MusicInfo> extraMeta, BizMusicMeta<MusicInfo> meta2) {
        // Only musicId is used, passed as its decimal string; relatedId, the metas and the other
        // arguments are ignored, and fetchSongUrl's result is returned as it is.
        return MultiTrackManager.INSTANCE.fetchSongUrl(String.valueOf(musicId));
    }

}
