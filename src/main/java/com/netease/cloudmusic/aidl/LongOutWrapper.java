/*
 * Parcelable holder for a single long value. writeToParcel writes exactly one long, and both
 * readers take exactly one long back: readFromParcel refills an existing instance, and the
 * protected constructor used by CREATOR builds a new one. Changing the parcel layout therefore
 * means changing all three together.
 */
package com.netease.cloudmusic.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class LongOutWrapper implements Parcelable {
    private long value;

    public LongOutWrapper() {

    }

    public long getValue() {
        return value;
    }

    public void readFromParcel(Parcel in) {
        value = in.readLong();
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(value);
    }

    public static final Creator<LongOutWrapper> CREATOR = new Creator<LongOutWrapper>() {
        @Override
        public LongOutWrapper createFromParcel(Parcel in) {
            return new LongOutWrapper(in);
        }

        @Override
        public LongOutWrapper[] newArray(int size) {
            return new LongOutWrapper[size];
        }
    };

    protected LongOutWrapper(Parcel in) {
        value = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
