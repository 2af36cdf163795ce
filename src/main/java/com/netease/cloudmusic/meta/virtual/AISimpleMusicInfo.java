/*
 * A SimpleMusicInfo that also carries the source track's alg string and a recommend flag, both
 * written to and read back from a Parcel after the parent's fields.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.Parcel;

import com.netease.cloudmusic.meta.MusicInfo;

public class AISimpleMusicInfo extends SimpleMusicInfo {
    private String alg;
    private boolean recommend;

    public AISimpleMusicInfo(MusicInfo musicInfo, boolean recommend) {
        super(musicInfo);
        this.recommend = recommend;
        this.alg = musicInfo.getAlg();
    }

    public String getAlg() {
        return alg;
    }

    public boolean isRecommend() {
        return recommend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, then alg, then recommend as one byte. The Parcel
        // constructor must read them in this same order or every later value shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(this.alg);
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
    }

    @Override
    protected byte getType() {
        return 2;
    }

    protected AISimpleMusicInfo(Parcel in) {
        super(in);
        this.alg = in.readString();
        // Any byte other than 1 reads back as false, which matches the 1/0 encoding used in
        // writeToParcel.
        this.recommend = in.readByte() == 1;
    }

}
