/*
 * Adds or updates a recent-play record, keeping at most 100 records for each source type.
 */
package com.netease.cloudmusic.playback2;

import com.netease.cloudmusic.recentplay.db.RecentPlayDao;

public abstract class PlaybackStrategy {

    /**
     * For an existing record, returns the DAO's update result. Otherwise returns 1 after a
     * successful insert and -1 on failure or rejection.
     */
    public int selectPlaybackSource(int type, long id, String name, long playTime, long duration, String remark) {
        RecentPlayDao recentPlayDao = RecentPlayDao.getInstance();
        if (recentPlayDao.exists(type, id)) {
            return recentPlayDao.updateRecord(type, id, name, playTime, duration, remark);
        } else {
            int currentCount = recentPlayDao.countBySourceType(type);
            long earliestPlayTime = recentPlayDao.getEarliestPlayTime(type);
            // With 100 records whose earliest time is 500, a playTime of 400 is rejected. A
            // playTime of 600 deletes the earliest record and inserts the new one.
            if (playTime < earliestPlayTime && currentCount >= 100) {
                return -1;
            }

            if (currentCount >= 100) {
                recentPlayDao.deleteEarliest(type);
            }

            return recentPlayDao.insertRecord(type, id, name, playTime, duration, remark) ? 1 : -1;
        }
    }
}
