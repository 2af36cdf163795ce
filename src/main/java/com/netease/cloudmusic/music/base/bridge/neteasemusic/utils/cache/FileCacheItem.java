/*
 * Carries a cached file's id, bitrate and optional md5 across Android Parcel boundaries;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileCacheItem implements Parcelable {

    public int bitrate;

    @Nullable
    public String md5;

    public long id;

    public FileCacheItem(long id, int bitrate, @Nullable String md5) {
        this.id = id;
        this.bitrate = bitrate;
        this.md5 = md5;
    }

    @NonNull
    @Override
    public String toString() {
        return "FileCacheItem{" +
                "id=" + id +
                ", bitrate=" + bitrate +
                ", md5='" + md5 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order is long, int, string and must match the Parcel constructor below; a mismatch would
        // read each field from the wrong bytes.
        dest.writeLong(this.id);
        dest.writeInt(this.bitrate);
        dest.writeString(this.md5);
    }

    public static final Creator<FileCacheItem> CREATOR = new Creator<FileCacheItem>() {
        @NonNull
        @Override
        public FileCacheItem createFromParcel(@NonNull Parcel source) {
            return new FileCacheItem(source);
        }

        @NonNull
        @Override
        public FileCacheItem[] newArray(int size) {
            return new FileCacheItem[size];
        }
    };

    protected FileCacheItem(@NonNull Parcel in) {
        this.id = in.readLong();
        this.bitrate = in.readInt();
        // Parcel.readString gives null back when null was written, so a missing md5 survives the
        // round trip.
        this.md5 = in.readString();
    }
}
