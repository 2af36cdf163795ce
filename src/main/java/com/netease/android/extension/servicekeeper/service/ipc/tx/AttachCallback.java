/*
 * One-method binder interface in the AIDL pattern. The Stub registers itself under DESCRIPTOR.
 * asInterface returns that Stub directly in the same process, or wraps a remote binder in Proxy.
 * Proxy sends onComplete as transaction FIRST_CALL_TRANSACTION, which Stub.onTransact checks and
 * dispatches.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when the IPC server has finished an attach or detach. A caller in another process passes a Stub;
 * the server calls it back through the binder.
 */
public interface AttachCallback extends IInterface {

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements AttachCallback {

        /**
         * Proxy writes this token and onTransact enforces it, so the string must be identical on
         * both sides or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.netease.android.extension.servicekeeper.service.ipc.tx.AttachCallback";

        public Stub() {
            // This registration is what lets queryLocalInterface find the Stub within its own
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback in its own process, a proxy that calls across the binder elsewhere. */
        public static AttachCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AttachCallback) {
                return (AttachCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes, such as the framework's interface query, go to Binder's default
            // handling.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                onComplete();
                // Marks success in the reply, so the caller's readException returns normally.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AttachCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: it returns only after onComplete has run
                    // in the other process.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the pool and are returned even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
