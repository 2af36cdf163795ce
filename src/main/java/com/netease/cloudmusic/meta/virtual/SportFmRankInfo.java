/*
 * An entry in a step-rate radio ranking, holding a song name, an artist name and the average steps
 * per minute. compareTo orders entries from the highest step rate to the lowest.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

/**
 * 步频电台排行榜内容，包括音乐平均步频、歌手名、歌曲名
 */

public class SportFmRankInfo implements Serializable, Comparable<SportFmRankInfo> {
    private static final long serialVersionUID = -7510476900891137438L;

    private String musicName;
    private String artistName;
    private int averageStepRatePerMinute;

    public SportFmRankInfo(String musicName, String artistName, int averageStepRatePerMinute) {
        this.musicName = musicName;
        this.artistName = artistName;
        this.averageStepRatePerMinute = averageStepRatePerMinute;
    }

    /**
     * Builds a new instance from the three values of the source; the argument must not be null.
     */
    public static SportFmRankInfo copyFrom(SportFmRankInfo sportFmRankInfo) {
        return new SportFmRankInfo(sportFmRankInfo.getMusicName(),
                sportFmRankInfo.getArtistName(), sportFmRankInfo.getAverageStepRatePerMinute());
    }

    public String getArtistName() {
        return artistName;
    }

    public int getAverageStepRatePerMinute() {
        return averageStepRatePerMinute;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setArtistName(String name) {
        this.artistName = name;
    }

    public void setAverageStepRatePerMinute(int step) {
        this.averageStepRatePerMinute = step;
    }

    public void setMusicName(String name) {
        this.musicName = name;
    }

    @Override
    public String toString() {
        return "SportFmRankInfo{" +
                "musicName='" + musicName + '\'' +
                ", artistName='" + artistName + '\'' +
                ", averageStepRatePerMinute=" + averageStepRatePerMinute +
                '}';
    }

    /**
     * Subtracts this rate from the other's, so a higher rate sorts first. For example, this 120
     * and o 150 gives 30, so this entry comes after o.
     */
    @Override
    public int compareTo(SportFmRankInfo o) {
        return o.averageStepRatePerMinute - averageStepRatePerMinute;
    }
}
