/*
 * Carries a double array across a Parcel by storing it in a Bundle under a fixed key.
 * writeToParcel writes that Bundle, the CREATOR's parcel constructor reads it back, and getData
 * looks the array up again.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * double[]的parcelable实现
 */
public class DoubleArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public DoubleArrayParcel(double[] data) {
        bundle.putDoubleArray(KEY, data);
    }

    @Nullable
    public double[] getData() {
        // Null when a null array was stored or when the read Bundle lacks the key.
        return bundle.getDoubleArray(KEY);
    }

    public static final Creator<DoubleArrayParcel> CREATOR = new Creator<DoubleArrayParcel>() {
        @Override
        public DoubleArrayParcel createFromParcel(Parcel in) {
            return new DoubleArrayParcel(in);
        }

        @Override
        public DoubleArrayParcel[] newArray(int size) {
            return new DoubleArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. Only the Bundle goes onto the Parcel, matching the single
        // readBundle on the reading side.
        parcel.writeBundle(bundle);
    }


    protected DoubleArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
