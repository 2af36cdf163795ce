/*
 * Wraps an ArrayList of Parcelable elements in a Bundle under a fixed key. writeToParcel writes
 * the Bundle, the CREATOR's constructor reads it back with this class's loader, and getData
 * returns the list typed as T.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * ArrayList(Parcelable)的parcelable实现
 */
public class TypedArrayListParcel<T extends Parcelable> implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public TypedArrayListParcel(ArrayList<T> data) {
        bundle.putParcelableArrayList(KEY, data);
    }

    @Nullable
    public ArrayList<T> getData() {
        // The element type is not checked here. The list comes back typed by the caller's T, and
        // it is null when the key is absent or a null list was stored.
        return bundle.getParcelableArrayList(KEY);
    }

    public static final Creator<TypedArrayListParcel> CREATOR = new Creator<TypedArrayListParcel>() {
        @Override
        public TypedArrayListParcel createFromParcel(Parcel in) {
            return new TypedArrayListParcel(in);
        }

        @Override
        public TypedArrayListParcel[] newArray(int size) {
            return new TypedArrayListParcel[size];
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


    protected TypedArrayListParcel(Parcel parcel) {
        // Passing this class's loader lets the Bundle find the element classes when it unparcels
        // them. A plain readBundle would not supply a loader for the Parcelable elements.
        bundle = parcel.readBundle(TypedArrayListParcel.class.getClassLoader());
    }
}
