/*
 * Holds four long counters, total and current playing time and playing count, that can pass
 * between Android components as a Parcel or be Java-serialized. Callers fill it through setters.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (playingTime,
 * playingCount, currPlayingTime, currPlayingCount), since a Parcel carries no field names. The
 * CREATOR field is what the Android framework uses to rebuild instances from a Parcel.
 */
package com.netease.cloudmusic.module.listentogether.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

public class LTPlayerStatisticData implements Serializable, INoProguard, Parcelable {

    /**
     * This is to maintain the compatibility of the serialize
     * */
    private static final long serialVersionUID = 6347952044460968080L;

    /**
     * Parcelable requires this field. createFromParcel delegates to the Parcel constructor, and
     * newArray only allocates an array of nulls.
     */
    public static final Creator<LTPlayerStatisticData> CREATOR
            = new Creator<LTPlayerStatisticData>() {

        @Override
        public LTPlayerStatisticData createFromParcel(Parcel in) {
            return new LTPlayerStatisticData(in);
        }

        @Override
        public LTPlayerStatisticData[] newArray(int size) {
            return new LTPlayerStatisticData[size];
        }
    };

    /**
     * Every counter starts at zero, so a fresh instance written to a Parcel yields four zero
     * longs.
     */
    private long playingTime = 0;
    private long playingCount = 0;
    private long currPlayingTime = 0;
    private long currPlayingCount = 0;

    public LTPlayerStatisticData() {

    }

    public long getCurrPlayingCount() {
        return currPlayingCount;
    }

    public long getCurrPlayingTime() {
        return currPlayingTime;
    }

    public long getPlayingCount() {
        return playingCount;
    }

    public long getPlayingTime() {
        return playingTime;
    }

    public void setCurrPlayingCount(long currPlayingCount) {
        this.currPlayingCount = currPlayingCount;
    }

    public void setCurrPlayingTime(long currPlayingTime) {
        this.currPlayingTime = currPlayingTime;
    }

    public void setPlayingCount(long playingCount) {
        this.playingCount = playingCount;
    }

    public void setPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }

    @Override
    public String toString() {
        return "LTPlayerStatisticData{" +
                "playingTime=" + playingTime +
                ", playingCount=" + playingCount +
                ", currPlayingTime=" + currPlayingTime +
                ", currPlayingCount=" + currPlayingCount +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(playingTime);
        dest.writeLong(playingCount);
        dest.writeLong(currPlayingTime);
        dest.writeLong(currPlayingCount);
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two reads would silently exchange
     * those values rather than fail.
     */
    public LTPlayerStatisticData(Parcel source) {
        this.playingTime = source.readLong();
        this.playingCount = source.readLong();
        this.currPlayingTime = source.readLong();
        this.currPlayingCount = source.readLong();
    }
}
