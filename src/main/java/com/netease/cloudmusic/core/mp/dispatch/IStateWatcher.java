/*
 * Binder interface through which a client hands an IStateCallback to another process so that
 * process can report state changes. Stub receives the transaction and rebuilds the callback from
 * the strong binder. The Proxy on the calling side writes the callback's binder into a Parcel and
 * sends it one-way.
 */
package com.netease.cloudmusic.core.mp.dispatch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStateWatcher extends IInterface {

    void registerCallback(IStateCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IStateWatcher {

        public Stub() {
            // Same literal as DESCRIPTOR, which both queryLocalInterface and enforceInterface rely
            // on.
            attachInterface(this, "com.netease.cloudmusic.core.mp.dispatch.IStateWatcher");
        }

        public static IStateWatcher asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStateWatcher))) {
                return (IStateWatcher) iin;
            }
            // A binder from another process is wrapped so registerCallback is sent over transact.
            return new IStateWatcher.Stub.Proxy(obj);
        }

        public static IStateWatcher getDefaultImpl() {
            return IStateWatcher.Stub.Proxy.sDefaultImpl;
        }

        private static final String DESCRIPTOR = "com.netease.cloudmusic.core.mp.dispatch.IStateWatcher";
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    IStateCallback callback;
                    // asInterface yields the local IStateCallback when the callback lives in this
                    // process and a Proxy otherwise; a null binder gives null, which
                    // registerCallback then receives.
                    callback = com.netease.cloudmusic.core.mp.dispatch.IStateCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements com.netease.cloudmusic.core.mp.dispatch.IStateWatcher {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public static IStateWatcher sDefaultImpl;

            @Override
            public void registerCallback(com.netease.cloudmusic.core.mp.dispatch.IStateCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback travels as its binder, so the receiver can call back into this
                    // process; a null callback is written as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // One-way, so this returns once the parcel is queued, with no reply parcel and
                    // no result from registerCallback.
                    boolean _status = mRemote.transact(com.netease.cloudmusic.core.mp.dispatch.IStateWatcher.Stub.TRANSACTION_registerCallback, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // The call is made locally instead only when transact fails and sDefaultImpl
                    // is set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
                        return;
                    }
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
