/*
 * Wraps a boolean array in a Bundle under one fixed key so it can cross a Parcel. The constructor
 * stores the array, writeToParcel writes the whole Bundle, the CREATOR's parcel constructor reads
 * it back, and getData takes the array out again.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * boolean[]的parcelable实现
 */
public class BooleanArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    /**
     * Replaced wholesale by the Bundle read in the parcel constructor, so the fixed key is the
     * only link between the writing and reading sides.
     */
    private Bundle bundle = new Bundle();

    public BooleanArrayParcel(boolean[] data) {
        bundle.putBooleanArray(KEY, data);
    }

    @Nullable
    public boolean[] getData() {
        // Null when a null array was stored or when the read Bundle lacks the key.
        return bundle.getBooleanArray(KEY);
    }

    public static final Creator<BooleanArrayParcel> CREATOR = new Creator<BooleanArrayParcel>() {
        @Override
        public BooleanArrayParcel createFromParcel(Parcel in) {
            return new BooleanArrayParcel(in);
        }

        @Override
        public BooleanArrayParcel[] newArray(int size) {
            return new BooleanArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeBundle(bundle);
    }


    protected BooleanArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
