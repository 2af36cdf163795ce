package com.netease.cloudmusic.module.transfer.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Names one download: its type (1 a song, 2 a program) and the id of that song or program. Sent in
 * the download broadcasts, alone as a Parcelable or in a set as a Serializable.
 */
public class DownloadIdentifier implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public final int type;
    public final long id;

    public DownloadIdentifier(int type, long id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadIdentifier)) {
            return false;
        }
        DownloadIdentifier other = (DownloadIdentifier) o;
        return type == other.type && id == other.id;
    }

    @Override
    public int hashCode() {
        return 31 * type + (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "DownloadIdentifier{type=" + type + ", id=" + id + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
    }

    public static final Creator<DownloadIdentifier> CREATOR = new Creator<DownloadIdentifier>() {
        @Override
        public DownloadIdentifier createFromParcel(Parcel in) {
            return new DownloadIdentifier(in.readInt(), in.readLong());
        }

        @Override
        public DownloadIdentifier[] newArray(int size) {
            return new DownloadIdentifier[size];
        }
    };
}
