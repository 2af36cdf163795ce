/*
 * Carries a single nullable String through a Parcel with writeString and readString, which keep
 * null as null.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

public class StringParcel implements Parcelable {

    private String data;

    public StringParcel(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public static final Creator<StringParcel> CREATOR = new Creator<StringParcel>() {
        @Override
        public StringParcel createFromParcel(Parcel parcel) {
            return new StringParcel(parcel);
        }

        @Override
        public StringParcel[] newArray(int size) {
            return new StringParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The string is the only thing written, so the parcel constructor reads exactly one string
        // back.
        parcel.writeString(data);
    }


    protected StringParcel(Parcel parcel) {
        data = parcel.readString();
    }
}
