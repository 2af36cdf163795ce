/*
 * Carries a nullable Boolean across a Parcel as one byte: 0 for null, 1 for true and 2 for false.
 * The parcel constructor reverses this mapping.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

public class BooleanParcel implements Parcelable {

    private Boolean data;

    public BooleanParcel(Boolean data) {
        this.data = data;
    }

    public Boolean getData() {
        return data;
    }

    public static final Creator<BooleanParcel> CREATOR = new Creator<BooleanParcel>() {
        @Override
        public BooleanParcel createFromParcel(Parcel parcel) {
            return new BooleanParcel(parcel);
        }

        @Override
        public BooleanParcel[] newArray(int size) {
            return new BooleanParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For example, null writes 0, Boolean.TRUE writes 1 and Boolean.FALSE writes 2.
        parcel.writeByte(data == null ? 0 : (byte) (data ? 1 : 2));
    }

    public boolean getData(boolean defaultValue) {
        // Unboxes the stored value and falls back to defaultValue only when it is null.
        return this.data == null ? defaultValue : this.data;
    }

    protected BooleanParcel(Parcel parcel) {
        byte data = parcel.readByte();
        // Any byte other than 0 or 1 decodes as false, so the 2 written for false maps back to
        // false.
        this.data = data == 0 ? null : data == 1;
    }
}
