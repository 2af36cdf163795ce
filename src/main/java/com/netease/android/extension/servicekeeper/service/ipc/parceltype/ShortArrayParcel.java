/*
 * Carries a short array across a Parcel by storing it in a Bundle under a fixed key. writeToParcel
 * writes that Bundle, the CREATOR's parcel constructor reads it back, and getData fetches the
 * array by the key.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * short[]的parcelable实现
 */
public class ShortArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public ShortArrayParcel(short[] data) {
        bundle.putShortArray(KEY, data);
    }

    @Nullable
    public short[] getData() {
        // Null when a null array was stored or when the read Bundle lacks the key.
        return bundle.getShortArray(KEY);
    }

    public static final Creator<ShortArrayParcel> CREATOR = new Creator<ShortArrayParcel>() {
        @Override
        public ShortArrayParcel createFromParcel(Parcel in) {
            return new ShortArrayParcel(in);
        }

        @Override
        public ShortArrayParcel[] newArray(int size) {
            return new ShortArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. One Bundle is written, which is exactly what the parcel
        // constructor reads.
        parcel.writeBundle(bundle);
    }


    protected ShortArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
