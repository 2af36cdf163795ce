/*
 * Pairs a GenericVideo with the time it was recently played, as an immutable value that can travel
 * in a Parcel or through Java serialization. writeToParcel writes the video and then the
 * timestamp. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.netease.cloudmusic.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 视频最近播放数据对象
 */
public class VideoRecentPlayRecord implements Parcelable, Serializable {

    private final GenericVideo mVideoInfo;
    private final long mTimeStamp;

    public VideoRecentPlayRecord(GenericVideo videoInfo, long timeStamp) {
        mVideoInfo = videoInfo;
        mTimeStamp = timeStamp;
    }

    public long getTimeStamp(){
        return mTimeStamp;
    }

    public GenericVideo getVideoInfo(){
        return mVideoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mVideoInfo,flags);
        dest.writeLong(mTimeStamp);
    }

    /**
     * Fields must be read in the order writeToParcel wrote them; GenericVideo's class loader lets
     * readParcelable find that class's creator.
     */
    protected VideoRecentPlayRecord(Parcel in) {
        this.mVideoInfo = in.readParcelable(GenericVideo.class.getClassLoader());
        this.mTimeStamp = in.readLong();
    }

    public static final Creator<VideoRecentPlayRecord> CREATOR = new Creator<VideoRecentPlayRecord>() {
        @Override
        public VideoRecentPlayRecord createFromParcel(Parcel source) {
            return new VideoRecentPlayRecord(source);
        }

        @Override
        public VideoRecentPlayRecord[] newArray(int size) {
            return new VideoRecentPlayRecord[size];
        }
    };
}
