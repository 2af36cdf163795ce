/*
 * Binder interface between service-keeper clients and the IPC server, in the AIDL pattern. Proxy
 * writes each call into a parcel: the interface token, then the arguments, under that call's
 * transaction code. IPCBinderStub.onTransact checks the token, reads the arguments in the same
 * order and calls the server's implementation. Callbacks travel as binders and are turned back
 * into AttachCallback or ResultCallback. Attach completion and lock results therefore reach the
 * caller through those callbacks, not through the reply, which carries only the exception status.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The IPC server's binder interface: clients attach and detach under their serial, send packs to
 * the clients of a name, and take or release cross-process locks. The server extends
 * IPCBinderStub; a client turns the bound IBinder into this interface with asInterface.
 */
public interface IPCBinder extends IInterface {

    void attach(SKCSerial skcSerial, ClientBinderWrapper clientBinderWrapper, AttachCallback callback) throws RemoteException;

    void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinderWrapper, AttachCallback callback) throws RemoteException;

    void send(String pushSkcName, String skcName, IPCPack ipcPack) throws RemoteException;

    void tryLock(IPCPack ipcPack, ResultCallback resultCallback) throws RemoteException;

    void release(IPCPack ipcPack, ResultCallback resultCallback) throws RemoteException;

    abstract class IPCBinderStub extends Binder implements IPCBinder {

        private static final String DESCRIPTOR = "com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION and are shared by Proxy and
         * onTransact. onTransact's range check assumes attach is the lowest and release the
         * highest, so a new call needs a code inside that range or an updated bound.
         */
        static final int TRANSACTION_attach = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_detach = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_send = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_tryLock = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_release = FIRST_CALL_TRANSACTION + 4;

        public IPCBinderStub() {
            // Registers the stub, so asInterface in the server's own process returns it without a
            // proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /** The server itself in its own process, a proxy that parcels every call elsewhere. */
        public static IPCBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPCBinder) {
                return (IPCBinder) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside attach to release, such as the framework's own queries, get Binder's
            // default handling.
            if (code < TRANSACTION_attach || code > TRANSACTION_release) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a caller whose token differs, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Parcelables are resolved with this class's loader, so SKCSerial, ClientBinderWrapper
            // and IPCPack must be loadable from it.
            ClassLoader loader = IPCBinder.class.getClassLoader();
            if (code == TRANSACTION_attach || code == TRANSACTION_detach) {
                // The read order (serial, wrapper, callback binder) mirrors Proxy.attach and
                // detach; changing the order on one side misreads every later field.
                SKCSerial serial = data.readParcelable(loader);
                ClientBinderWrapper wrapper = data.readParcelable(loader);
                // A null binder yields a null callback.
                AttachCallback callback = AttachCallback.Stub.asInterface(data.readStrongBinder());
                if (code == TRANSACTION_attach) {
                    attach(serial, wrapper, callback);
                } else {
                    detach(serial, wrapper, callback);
                }
            } else if (code == TRANSACTION_send) {
                String pushSkcName = data.readString();
                String skcName = data.readString();
                IPCPack ipcPack = data.readParcelable(loader);
                send(pushSkcName, skcName, ipcPack);
            } else {
                IPCPack ipcPack = data.readParcelable(loader);
                ResultCallback callback = ResultCallback.Stub.asInterface(data.readStrongBinder());
                if (code == TRANSACTION_tryLock) {
                    tryLock(ipcPack, callback);
                } else {
                    release(ipcPack, callback);
                }
            }
            // Reached only when the method returned normally; if it throws, this line is skipped
            // and Binder reports the exception to the caller instead.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPCBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void attach(SKCSerial skcSerial, ClientBinderWrapper clientBinderWrapper, AttachCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeParcelable(skcSerial, 0);
                data.writeParcelable(clientBinderWrapper, 0);
                // A null callback is sent as a null binder, which the server reads back as null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_attach, data);
            }

            @Override
            public void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinderWrapper, AttachCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeParcelable(skcSerial, 0);
                data.writeParcelable(clientBinderWrapper, 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_detach, data);
            }

            @Override
            public void send(String pushSkcName, String skcName, IPCPack ipcPack) throws RemoteException {
                Parcel data = start();
                data.writeString(pushSkcName);
                data.writeString(skcName);
                data.writeParcelable(ipcPack, 0);
                call(TRANSACTION_send, data);
            }

            @Override
            public void tryLock(IPCPack ipcPack, ResultCallback resultCallback) throws RemoteException {
                Parcel data = start();
                // The layout is the pack, then the callback binder; release shares it, and the
                // else branch of onTransact reads it.
                data.writeParcelable(ipcPack, 0);
                data.writeStrongBinder(resultCallback != null ? resultCallback.asBinder() : null);
                call(TRANSACTION_tryLock, data);
            }

            @Override
            public void release(IPCPack ipcPack, ResultCallback resultCallback) throws RemoteException {
                Parcel data = start();
                data.writeParcelable(ipcPack, 0);
                data.writeStrongBinder(resultCallback != null ? resultCallback.asBinder() : null);
                call(TRANSACTION_release, data);
            }

            /**
             * Every call begins with the interface token that onTransact enforces.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** A synchronous call; an exception thrown by the server is rethrown here. */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the calling thread wait until the server's method returns;
                    // tryLock and release results still arrive only through the callback.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    // call takes over the data parcel from start and recycles it together with the
                    // reply, even when the call fails.
                    data.recycle();
                }
            }
        }
    }
}
