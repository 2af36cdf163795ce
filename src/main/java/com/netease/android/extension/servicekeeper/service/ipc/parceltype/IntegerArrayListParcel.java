/*
 * Carries an ArrayList of Integer across a Parcel by keeping it in a Bundle under a fixed key.
 * writeToParcel writes that Bundle, the CREATOR's parcel constructor reads it back, and getData
 * returns the list stored under the key.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * ArrayList(Integer)的parcelable实现
 */
public class IntegerArrayListParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public IntegerArrayListParcel(ArrayList<Integer> data) {
        bundle.putIntegerArrayList(KEY, data);
    }

    @Nullable
    public ArrayList<Integer> getData() {
        // Null when a null list was stored or when the read Bundle lacks the key. Otherwise it is
        // the list the Bundle holds.
        return bundle.getIntegerArrayList(KEY);
    }

    public static final Creator<IntegerArrayListParcel> CREATOR = new Creator<IntegerArrayListParcel>() {
        @Override
        public IntegerArrayListParcel createFromParcel(Parcel in) {
            return new IntegerArrayListParcel(in);
        }

        @Override
        public IntegerArrayListParcel[] newArray(int size) {
            return new IntegerArrayListParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. The whole Bundle is written so that the reading side can
        // restore the list with a single readBundle.
        parcel.writeBundle(bundle);
    }


    protected IntegerArrayListParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
