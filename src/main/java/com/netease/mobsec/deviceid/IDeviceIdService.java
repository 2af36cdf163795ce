package com.netease.mobsec.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a phone vendor's device id service, as DeviceIds binds it: one call, the first
 * transaction of the interface the callers look up, answering the id as a string; the second tells
 * whether the id was newly made.
 */
public interface IDeviceIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isNew() throws RemoteException;

    final class Stub {
        public static final int TRANSACTION_CODE = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_IS_NEW = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static class Proxy implements IDeviceIdService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("");
                    remote.transact(TRANSACTION_CODE, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNew() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("");
                    remote.transact(TRANSACTION_IS_NEW, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
