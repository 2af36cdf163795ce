/*
 * Sends a nullable Short through a Parcel as one int, with Integer.MAX_VALUE marking null. The
 * parcel constructor maps the marker back to null and casts any other value to short.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortParcel implements Parcelable {

    private Short data;

    public ShortParcel(Short data) {
        this.data = data;
    }

    public Short getData() {
        return data;
    }

    public static final Creator<ShortParcel> CREATOR = new Creator<ShortParcel>() {
        @Override
        public ShortParcel createFromParcel(Parcel parcel) {
            return new ShortParcel(parcel);
        }

        @Override
        public ShortParcel[] newArray(int size) {
            return new ShortParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A short widens to -32768..32767, well below Integer.MAX_VALUE, so the marker never
        // matches a real value. For example, -5 writes -5.
        parcel.writeInt(data == null ? Integer.MAX_VALUE : (int)data);
    }

    public short getData(short defaultValue) {
        // defaultValue is used only when no value is held.
        return this.data == null ? defaultValue : this.data;
    }

    protected ShortParcel(Parcel parcel) {
        int data = parcel.readInt();
        this.data = data == Integer.MAX_VALUE ? null : (short) data;
    }
}
