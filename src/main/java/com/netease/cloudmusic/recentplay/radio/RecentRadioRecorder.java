/*
 * Records a radio play through the inherited selectPlaybackSource under source type 3, with the
 * radio as JSON and an empty track content. The call runs inside a RecentPlayDao transaction that
 * is marked successful only when it returns a positive value.
 */
package com.netease.cloudmusic.recentplay.radio;

import android.database.sqlite.SQLiteException;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.playback2.PlaybackStrategy;
import com.netease.cloudmusic.recentplay.db.RecentPlayDao;

public class RecentRadioRecorder extends PlaybackStrategy {

    private static final RecentRadioRecorder instance = new RecentRadioRecorder();

    public static RecentRadioRecorder getInstance() {
        return instance;
    }

    private RecentRadioRecorder() {
    }

    /**
     * radio must be non-null; the caller supplies the play timestamp and the song id.
     */
    public void recordRadioPlay(Radio radio, long songId, long timestamp) {
        try {
            RecentPlayDao.getInstance().beginTransaction2();
            // The inner try ends the transaction only after it has begun. The outer catch also
            // covers an SQLiteException thrown by beginTransaction2 or endTransaction2.
            try {
                long ret = selectPlaybackSource(3, radio.getRadioId(), JSON.toJSONString(radio), timestamp, songId, "");
                if (ret > 0) {
                    RecentPlayDao.getInstance().setTransactionSuccessful2();
                }
            } finally {
                RecentPlayDao.getInstance().endTransaction2();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
