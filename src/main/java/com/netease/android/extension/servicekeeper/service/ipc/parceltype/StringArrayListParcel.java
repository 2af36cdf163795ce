/*
 * Carries a nullable list of strings through a Parcel using the Parcel's string-list methods
 * rather than a Bundle. The constructor takes an ArrayList, writeToParcel writes it, and the
 * parcel constructor rebuilds it as a new ArrayList.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayList(String)的parcelable实现
 */
public class StringArrayListParcel implements Parcelable {

    @Nullable
    private List<String> data;

    public StringArrayListParcel(@Nullable ArrayList<String> data) {
        this.data = data;
    }

    @Nullable
    public List<String> getData() {
        return data;
    }

    public static final Creator<StringArrayListParcel> CREATOR = new Creator<StringArrayListParcel>() {
        @Override
        public StringArrayListParcel createFromParcel(Parcel in) {
            return new StringArrayListParcel(in);
        }

        @Override
        public StringArrayListParcel[] newArray(int size) {
            return new StringArrayListParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null list is written as a negative length, which createStringArrayList reads back as
        // null, so null survives the round trip.
        parcel.writeStringList(data);
    }


    protected StringArrayListParcel(Parcel parcel) {
        // Must mirror writeToParcel: one string list and nothing else.
        data = parcel.createStringArrayList();
    }
}
