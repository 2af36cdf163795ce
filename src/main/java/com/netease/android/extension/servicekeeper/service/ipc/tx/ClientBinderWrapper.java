/*
 * Parcelable holder for a client's IBinder, passed in attach and detach so the server gets a
 * binder it can call back. Equality and hash come from the binder alone, which lets a set of
 * wrappers drop repeated registrations.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Carries a client's binder to the IPC server. Two wrappers are equal when they hold the same
 * binder, so one client registering twice under a name is seen as a duplicate.
 */
public class ClientBinderWrapper implements Parcelable {

    private final IBinder binder;

    public ClientBinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientBinderWrapper)) {
            return false;
        }
        IBinder other = ((ClientBinderWrapper) o).binder;
        // Two wrappers that both hold null are also equal.
        return binder == null ? other == null : binder.equals(other);
    }

    @Override
    public int hashCode() {
        // A null binder hashes to 0, matching the null case in equals so that hash sets stay
        // consistent.
        return binder != null ? binder.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "ClientBinderWrapper{" + binder + "}";
    }

    public static final Creator<ClientBinderWrapper> CREATOR = new Creator<ClientBinderWrapper>() {
        @Override
        public ClientBinderWrapper createFromParcel(Parcel parcel) {
            // Reads back the binder written by writeToParcel; across processes the receiver gets a
            // proxy to the client's binder.
            return new ClientBinderWrapper(parcel.readStrongBinder());
        }

        @Override
        public ClientBinderWrapper[] newArray(int size) {
            return new ClientBinderWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the binder travels, so it is the whole identity of the wrapper on the other side.
        parcel.writeStrongBinder(binder);
    }
}
