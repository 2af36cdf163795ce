/*
 * Carries a long array across a Parcel by storing it in a Bundle under a fixed key. writeToParcel
 * writes that Bundle, the CREATOR's parcel constructor reads it back, and getData looks the array
 * up again.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * long[]的parcelable实现
 */
public class LongArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public LongArrayParcel(long[] data) {
        bundle.putLongArray(KEY, data);
    }

    @Nullable
    public long[] getData() {
        // Null when a null array was stored or when the read Bundle lacks the key.
        return bundle.getLongArray(KEY);
    }

    public static final Creator<LongArrayParcel> CREATOR = new Creator<LongArrayParcel>() {
        @Override
        public LongArrayParcel createFromParcel(Parcel in) {
            return new LongArrayParcel(in);
        }

        @Override
        public LongArrayParcel[] newArray(int size) {
            return new LongArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. Only the Bundle is written, matching the single
        // readBundle on the reading side.
        parcel.writeBundle(bundle);
    }


    protected LongArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
