/*
 * Carries an int array across a Parcel inside a Bundle under a fixed key. writeToParcel writes the
 * Bundle, the CREATOR's parcel constructor reads it back, and getData retrieves the array.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * int[]的parcelable实现
 */
public class IntArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public IntArrayParcel(int[] data) {
        bundle.putIntArray(KEY, data);
    }

    @Nullable
    public int[] getData() {
        // Null when a null array was stored or when the read Bundle has no entry for the key.
        return bundle.getIntArray(KEY);
    }

    public static final Creator<IntArrayParcel> CREATOR = new Creator<IntArrayParcel>() {
        @Override
        public IntArrayParcel createFromParcel(Parcel in) {
            return new IntArrayParcel(in);
        }

        @Override
        public IntArrayParcel[] newArray(int size) {
            return new IntArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is unused. Only the Bundle is written, matching the one readBundle in
        // the parcel constructor.
        parcel.writeBundle(bundle);
    }


    protected IntArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
