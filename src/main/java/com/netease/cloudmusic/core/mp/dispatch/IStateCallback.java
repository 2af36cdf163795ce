/*
 * Binder interface that carries an int state change across processes. Stub is the receiving side:
 * an object that extends it gets incoming calls unpacked by onTransact into onStateChanged.
 * asInterface turns a received IBinder into the local object or into a Proxy. The Proxy packs the
 * state into a Parcel and sends it one-way, so the caller never waits for a reply.
 */
package com.netease.cloudmusic.core.mp.dispatch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStateCallback extends IInterface {

    void onStateChanged(int state) throws RemoteException;

    abstract class Stub extends Binder implements IStateCallback {

        public Stub() {
            // This literal must equal DESCRIPTOR, because queryLocalInterface matches on it; if
            // they differ, in-process callers would go through a Proxy.
            attachInterface(this, "com.netease.cloudmusic.core.mp.dispatch.IStateCallback");
        }

        /**
         * Cast an IBinder object into an com.netease.cloudmusic.core.mp.dispatch.IStateCallback interface,
         * generating a proxy if needed.
         */
        public static IStateCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStateCallback))) {
                return (IStateCallback) iin;
            }
            // Only a binder from another process reaches here, so calls then travel through
            // transact.
            return new IStateCallback.Stub.Proxy(obj);
        }

        public static IStateCallback getDefaultImpl() {
            return IStateCallback.Stub.Proxy.sDefaultImpl;
        }

        private static final String DESCRIPTOR = "com.netease.cloudmusic.core.mp.dispatch.IStateCallback";
        static final int TRANSACTION_onStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    // Rejects parcels whose interface token differs from DESCRIPTOR; the token is
                    // the first value Proxy writes.
                    data.enforceInterface(descriptor);
                    int state;
                    // Reads the single int in the same order Proxy wrote it; no reply is written
                    // because the call is one-way.
                    state = data.readInt();
                    this.onStateChanged(state);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements com.netease.cloudmusic.core.mp.dispatch.IStateCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public static IStateCallback sDefaultImpl;

            @Override
            public void onStateChanged(int _state_id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(_state_id);
                    // FLAG_ONEWAY with a null reply parcel means this returns without waiting for
                    // the remote onStateChanged.
                    boolean _status = mRemote.transact(com.netease.cloudmusic.core.mp.dispatch.IStateCallback.Stub.TRANSACTION_onStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // A false status falls back to sDefaultImpl, but only when one has been set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStateChanged(_state_id);
                        return;
                    }
                } finally {
                    // The obtained Parcel goes back to the pool on every path, including a
                    // RemoteException.
                    _data.recycle();
                }
            }
        }
    }

}
