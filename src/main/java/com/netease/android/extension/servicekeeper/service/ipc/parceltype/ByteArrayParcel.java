/*
 * Carries a byte array across a Parcel by keeping it in a Bundle under a fixed key and writing
 * that Bundle whole. The parcel constructor used by CREATOR reads the Bundle back, and getData
 * looks the array up again.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * byte[]的parcelable实现
 */
public class ByteArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public ByteArrayParcel(byte[] data) {
        bundle.putByteArray(KEY, data);
    }

    @Nullable
    public byte[] getData() {
        // Null when a null array was stored or when the read Bundle lacks the key.
        return bundle.getByteArray(KEY);
    }

    public static final Creator<ByteArrayParcel> CREATOR = new Creator<ByteArrayParcel>() {
        @Override
        public ByteArrayParcel createFromParcel(Parcel in) {
            return new ByteArrayParcel(in);
        }

        @Override
        public ByteArrayParcel[] newArray(int size) {
            return new ByteArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. Only the Bundle is written, which matches the single
        // readBundle in the parcel constructor.
        parcel.writeBundle(bundle);
    }


    protected ByteArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
