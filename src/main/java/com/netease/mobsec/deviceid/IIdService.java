/*
 * Sends one binder call to a device's id service and reads back the id as a string. The proxy
 * writes the interface token and then the caller's package name, signature digest and scope, in
 * that order. It then runs the first call transaction and rethrows any exception the service put
 * in the reply. Both parcels are recycled in a finally block, whether the call succeeds or throws.
 */
package com.netease.mobsec.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of a device's id service: answers the id for a calling package. */
public interface IIdService extends IInterface {
    String getId(String packageName, String signatureDigest, String scope) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "";
        public static final int TRANSACTION_CODE = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements IIdService {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getId(String packageName, String signatureDigest, String scope) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, and the three strings follow in the order the service
                    // reads them; swapping two arguments sends them under each other's position.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(signatureDigest);
                    data.writeString(scope);
                    mRemote.transact(TRANSACTION_CODE, data, reply, 0);
                    // An exception the service wrote into the reply is rethrown here, before any
                    // id is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
