/*
 * Parcelable pair of the sender's SKCSerial and an extras Bundle. writeToParcel writes the serial,
 * then the bundle, and the parcel constructor reads them back in that order. Both fields are
 * final, so a route is fixed once it is built.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where an IPC pack comes from: the sender's serial, plus extras for the receiver (the lock
 * manager reads its ttl and service id from them).
 */
public class IPCRoute implements Parcelable {

    private final SKCSerial fromSKCSerial;

    private final Bundle paramExtra;

    public IPCRoute(SKCSerial fromSKCSerial, Bundle paramExtra) {
        this.fromSKCSerial = fromSKCSerial;
        this.paramExtra = paramExtra;
    }

    public SKCSerial getFromSKCSerial() {
        return fromSKCSerial;
    }

    public Bundle getParamExtra() {
        return paramExtra;
    }

    public static final Creator<IPCRoute> CREATOR = new Creator<IPCRoute>() {
        @Override
        public IPCRoute createFromParcel(Parcel parcel) {
            return new IPCRoute(parcel);
        }

        @Override
        public IPCRoute[] newArray(int size) {
            return new IPCRoute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(fromSKCSerial, i);
        // A null bundle is written as such and read back as null.
        parcel.writeBundle(paramExtra);
    }

    protected IPCRoute(Parcel parcel) {
        fromSKCSerial = parcel.readParcelable(SKCSerial.class.getClassLoader());
        // Passing this loader lets the bundle unparcel custom Parcelable values stored in the
        // extras.
        paramExtra = parcel.readBundle(IPCRoute.class.getClassLoader());
    }
}
