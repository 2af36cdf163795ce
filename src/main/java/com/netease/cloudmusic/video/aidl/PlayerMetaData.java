package com.netease.cloudmusic.video.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.cloudmusic.media.player.IMediaDataSource;

/**
 * What a client hands the video player with bindSurface / setDataSource: the surface (or surface
 * holder) to draw on, the hash code of the view that owns it, and the data source to play. Only the
 * surface and the hash code cross a process; the holder and the data source stay in-process.
 */
public class PlayerMetaData implements Parcelable {
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private int hashcode;
    private IMediaDataSource dataSource;

    public PlayerMetaData() {
    }

    protected PlayerMetaData(Parcel in) {
        surface = in.readInt() != 0 ? Surface.CREATOR.createFromParcel(in) : null;
        hashcode = in.readInt();
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public int getHashcode() {
        return hashcode;
    }

    public void setHashcode(int hashcode) {
        this.hashcode = hashcode;
    }

    public IMediaDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(IMediaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (surface != null) {
            dest.writeInt(1);
            surface.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(hashcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerMetaData> CREATOR = new Creator<PlayerMetaData>() {
        @Override
        public PlayerMetaData createFromParcel(Parcel in) {
            return new PlayerMetaData(in);
        }

        @Override
        public PlayerMetaData[] newArray(int size) {
            return new PlayerMetaData[size];
        }
    };
}
