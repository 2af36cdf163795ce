/*
 * Wraps an array of Parcelable elements in a Bundle under a fixed key. writeToParcel writes the
 * Bundle, the CREATOR's constructor reads it back with this class's loader, and getData returns
 * the array cast to T[], logging and returning null if the cast throws.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.sdk.core.common.logging.Logger;

/**
 * Parcelable[]的parcelable实现
 */
public class TypedArrayParcel<T extends Parcelable> implements Parcelable {
    private static final String KEY = "DATA_KEY";
    private Bundle bundle = new Bundle();

    public TypedArrayParcel(T[] data) {
        bundle.putParcelableArray(KEY, data);
    }

    @Nullable
    public T[] getData() {
        // A ClassCastException from the lookup or the cast is logged and becomes a null result. A
        // missing key or a stored null array also ends in null.
        try {
            Parcelable[] array = bundle.getParcelableArray(KEY);
            return (T[]) array;
        } catch (ClassCastException e) {
            Logger.error("[TypedArrayParcel]getData error: ", e);
        }
        return null;
    }

    public static final Creator<TypedArrayParcel> CREATOR = new Creator<TypedArrayParcel>() {
        @Override
        public TypedArrayParcel createFromParcel(Parcel in) {
            return new TypedArrayParcel(in);
        }

        @Override
        public TypedArrayParcel[] newArray(int size) {
            return new TypedArrayParcel[size];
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


    protected TypedArrayParcel(Parcel parcel) {
        // Passing this class's loader lets the Bundle resolve the element classes when it
        // unparcels the array.
        bundle = parcel.readBundle(TypedArrayParcel.class.getClassLoader());
    }
}
