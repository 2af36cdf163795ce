/*
 * Binder callback for a boolean result, in the AIDL pattern. The Stub registers itself under
 * DESCRIPTOR, and asInterface hands back that Stub in its own process or a Proxy otherwise. Proxy
 * sends onResult as transaction FIRST_CALL_TRANSACTION, with the boolean carried as an int.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the IPC server's answer to a lock or release. A caller in another process passes a Stub;
 * the server calls it back through the binder.
 */
public interface ResultCallback extends IInterface {

    void onResult(boolean result) throws RemoteException;

    abstract class Stub extends Binder implements ResultCallback {

        /**
         * Proxy writes this token and onTransact checks it, so both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback";

        public Stub() {
            // Lets queryLocalInterface find this stub, so asInterface in the same process skips
            // the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback in its own process, a proxy that calls across the binder elsewhere. */
        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ResultCallback) {
                return (ResultCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes go to Binder's default handling.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                // Any non-zero int means true, so Proxy's 1 and 0 come back as true and false.
                onResult(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(boolean result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    // Flags 0 make the call synchronous: the server's call returns only after
                    // onResult has run in the caller's process, and an exception thrown there
                    // comes back through readException.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
