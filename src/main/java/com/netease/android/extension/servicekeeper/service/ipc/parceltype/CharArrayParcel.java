/*
 * Carries a char array across a Parcel inside a Bundle under a fixed key. writeToParcel writes the
 * Bundle, the CREATOR's parcel constructor reads it back, and getData fetches the array by that
 * key.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * char[]的parcelable实现
 */
public class CharArrayParcel implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public CharArrayParcel(char[] data) {
        bundle.putCharArray(KEY, data);
    }

    @Nullable
    public char[] getData() {
        // Null when a null array was stored or when the read Bundle has no entry for the key.
        return bundle.getCharArray(KEY);
    }

    public static final Creator<CharArrayParcel> CREATOR = new Creator<CharArrayParcel>() {
        @Override
        public CharArrayParcel createFromParcel(Parcel in) {
            return new CharArrayParcel(in);
        }

        @Override
        public CharArrayParcel[] newArray(int size) {
            return new CharArrayParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is unused. Exactly one Bundle is written, so the reading side must
        // read exactly one Bundle.
        parcel.writeBundle(bundle);
    }


    protected CharArrayParcel(Parcel parcel) {
        bundle = parcel.readBundle();
    }
}
