/*
 * Records a song play through the inherited selectPlaybackSource under source type 2, keyed by the
 * song's album id and passing the album and a simplified track as JSON. The call runs inside a
 * RecentPlayDao transaction that is marked successful only when it returns a positive value.
 */
package com.netease.cloudmusic.recentplay.song;

import android.database.sqlite.SQLiteException;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.meta.Album;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.playback2.PlaybackStrategy;
import com.netease.cloudmusic.recentplay.db.RecentPlayDao;

public class SongPlayRecorder extends PlaybackStrategy {

    private static final SongPlayRecorder instance = new SongPlayRecorder();

    public static SongPlayRecorder getInstance() {
        return instance;
    }

    private SongPlayRecorder() {
    }

    /**
     * musicInfo must be non-null; songs without an album are not recorded.
     */
    public void recordSongPlay(MusicInfo musicInfo) {
        Album album = musicInfo.getAlbum();
        if (album == null) {
            return;
        }
        try {
            // endTransaction2 in finally runs on every path, including an SQLiteException from
            // beginTransaction2 or selectPlaybackSource, which is printed and not rethrown.
            RecentPlayDao.getInstance().beginTransaction2();
            long ret = selectPlaybackSource(2, album.getId(), JSON.toJSONString(album),
                System.currentTimeMillis(), musicInfo.getId(), JSON.toJSONString(musicInfo.toSimpleMusicInfo()));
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
