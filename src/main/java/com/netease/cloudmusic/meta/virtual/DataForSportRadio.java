/*
 * Bundles a sport radio session's state: step total, start time, ids of songs already heard, rank
 * entries, and a list of offline local tracks. One constructor snapshots a session by copying the
 * given id and rank lists. The other only gathers undownloaded tracks into offlineMusics. All
 * three lists start empty, so the getters return an empty list rather than null unless
 * setOfflineMusics is given null.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataForSportRadio implements Serializable {
    private static final long serialVersionUID = -4605058199156043429L;
    private ArrayList<Long> listenedMusicIds = new ArrayList<>();
    private ArrayList<SportFmRankInfo> sportFmRankInfos = new ArrayList<>();
    private ArrayList<LocalMusicInfo> offlineMusics = new ArrayList<>();
    private int totalSteps;
    private long startTime;

    public DataForSportRadio(int totalSteps, long startTime, List<Long> listenedMusicIds, List<SportFmRankInfo> sportFmRankInfos) {
        this.totalSteps = totalSteps;
        this.startTime = startTime;
        // Copies element by element, so later edits to the caller's lists leave this snapshot
        // alone. A null list argument throws NullPointerException in the loop.
        for (Long id : listenedMusicIds) {
            this.listenedMusicIds.add(id);
        }
        for (SportFmRankInfo rankInfo : sportFmRankInfos) {
            this.sportFmRankInfos.add(SportFmRankInfo.copyFrom(rankInfo));
        }
    }

    public ArrayList<Long> getListenedMusicIds() {
        return listenedMusicIds;
    }

    public ArrayList<LocalMusicInfo> getOfflineMusics() {
        return offlineMusics;
    }

    public ArrayList<SportFmRankInfo> getSportFmRankInfos() {
        return sportFmRankInfos;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setOfflineMusics(ArrayList<LocalMusicInfo> offlineMusics) {
        this.offlineMusics = offlineMusics;
    }

    public DataForSportRadio(List<LocalMusicInfo> undownloadedMusics) {
        // Only offlineMusics is filled; totalSteps and startTime stay 0, and the other two lists
        // stay empty.
        for (LocalMusicInfo localMusicInfo : undownloadedMusics) {
            this.offlineMusics.add(localMusicInfo);
        }
    }
}
