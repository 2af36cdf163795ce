/*
 * Carries a float array across a Parcel by storing it in a Bundle under a fixed key. writeToParcel
 * writes that Bundle, the CREATOR's parcel constructor reads it back, and getData fetches the
 * array by the key.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * float[]的parcelable实现
 */
public class FloatArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public FloatArrayParcel(float[] data) {
        bundle.putFloatArray(KEY, data);
    }

    @Nullable
    public float[] getData() {
        // Null when a null array was stored or when the read Bundle lacks the key.
        return bundle.getFloatArray(KEY);
    }

    public static final Creator<FloatArrayParcel> CREATOR = new Creator<FloatArrayParcel>() {
        @Override
        public FloatArrayParcel createFromParcel(Parcel in) {
            return new FloatArrayParcel(in);
        }

        @Override
        public FloatArrayParcel[] newArray(int size) {
            return new FloatArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. Exactly one Bundle is written, which is what the parcel
        // constructor reads.
        parcel.writeBundle(bundle);
    }


    protected FloatArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
