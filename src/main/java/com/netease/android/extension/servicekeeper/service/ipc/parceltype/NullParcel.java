/*
 * Stands in for a null value on a Parcel. It carries no data of its own, and it writes and reads
 * exactly one byte, so both sides consume the same amount.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * NULL
 */
public class NullParcel implements Parcelable {

    public NullParcel() {

    }

    /**
     * Stays 0 for instances built with the no-argument constructor. Otherwise it holds whatever
     * byte was read from the Parcel.
     */
    private byte nullByte;


    public static final Creator<NullParcel> CREATOR = new Creator<NullParcel>() {
        @Override
        public NullParcel createFromParcel(Parcel parcel) {
            return new NullParcel(parcel);
        }

        @Override
        public NullParcel[] newArray(int size) {
            return new NullParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(nullByte);
    }


    protected NullParcel(Parcel parcel) {
        nullByte = parcel.readByte();
    }
}
