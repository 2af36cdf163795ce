/*
 * Records a playlist play through the selectPlaybackSource method inherited from PlaybackStrategy.
 * This happens only when the track's music source carries a BasePlayList as its extra source. The
 * playlist and a simplified form of the track are passed as JSON. The call runs inside a
 * RecentPlayDao transaction, which is marked successful only when the call returns a positive
 * value.
 */
package com.netease.cloudmusic.recentplay.playlist;

import android.database.sqlite.SQLiteException;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.BasePlayList;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.playback2.PlaybackStrategy;
import com.netease.cloudmusic.recentplay.db.RecentPlayDao;

import java.io.Serializable;

public class RecentPlaylistRecorder extends PlaybackStrategy {

    private static final RecentPlaylistRecorder instance = new RecentPlaylistRecorder();

    public static RecentPlaylistRecorder getInstance() {
        return instance;
    }

    private RecentPlaylistRecorder() {
    }

    /**
     * musicInfo must be non-null; plays whose extra source is missing or is not a playlist are
     * ignored.
     */
    public void recordPlaylistPlay(MusicInfo musicInfo) {
        PlayExtraInfo playExtraInfo = musicInfo.getMusicSource();
        if (playExtraInfo == null || playExtraInfo.getExtraSource() == null) {
            return;
        }
        Serializable extra = playExtraInfo.getExtraSource();
        if (!(extra instanceof BasePlayList)) {
            return;
        }
        BasePlayList playlist = (BasePlayList) extra;
        try {
            // Begin is inside the try, so endTransaction2 in finally runs even if beginning
            // throws. An SQLiteException is printed rather than rethrown, and the transaction then
            // ends without the success mark.
            RecentPlayDao.getInstance().beginTransaction2();
            // Arguments: source type 1, playlist id, playlist JSON, current time, track id and
            // simplified track JSON.
            long ret = selectPlaybackSource(1, playlist.getId(), JSON.toJSONString(playlist), System.currentTimeMillis(),
                musicInfo.getId(), JSON.toJSONString(musicInfo.toSimpleMusicInfo()));
            if (ret > 0) {
                RecentPlayDao.getInstance().setTransactionSuccessful2();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            RecentPlayDao.getInstance().endTransaction2();
        }
    }
}
