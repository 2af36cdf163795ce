package com.netease.cloudmusic.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A video or an MV that a track was played from; it travels as the play source's object.
 */
public class GenericVideo implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private boolean mv;
    private int type;
    private String coverUrl;
    private String alg;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isMV() {
        return mv;
    }

    public void setMV(boolean mv) {
        this.mv = mv;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    /**
     * Resource type of the video in reports: 62 for an MV, 5 for any other video (as SongRelatedVideo
     * gives them).
     */
    public int getResourceType() {
        return mv ? 62 : 5;
    }

    public GenericVideo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GenericVideo(Parcel in) {
        uuid = in.readString();
        mv = in.readInt() != 0;
        type = in.readInt();
        coverUrl = in.readString();
        alg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(mv ? 1 : 0);
        dest.writeInt(type);
        dest.writeString(coverUrl);
        dest.writeString(alg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GenericVideo> CREATOR = new Creator<GenericVideo>() {
        @Override
        public GenericVideo createFromParcel(Parcel source) {
            return new GenericVideo(source);
        }

        @Override
        public GenericVideo[] newArray(int size) {
            return new GenericVideo[size];
        }
    };
}
