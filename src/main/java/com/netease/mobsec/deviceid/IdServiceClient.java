/*
 * Talks to a bound id service through a raw binder, with no typed interface. getId sends code
 * FIRST_CALL_TRANSACTION and reads a string. getFlag sends the next code with one int and reads an
 * int back as a boolean. Each call obtains and recycles its own parcels, so the two calls need no
 * particular order.
 */
package com.netease.mobsec.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a bound id service (DeviceIds.getIdInfo): the first transaction answers the id, the second
 * the flag beside it.
 */
public class IdServiceClient {
    private final IBinder remote;

    public IdServiceClient(IBinder remote) {
        this.remote = remote;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("");
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean getFlag(boolean defaultValue) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("");
            // The default travels as 1 or 0; the method returns the service's answer, not this
            // value.
            data.writeInt(defaultValue ? 1 : 0);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as true, so a reply of 2 gives true and only 0 gives false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
