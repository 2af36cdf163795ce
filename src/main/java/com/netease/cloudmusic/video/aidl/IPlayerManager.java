/*
 * Binder interface for handing out and taking back IVideoPlayer objects, possibly across
 * processes. Callers get an instance from Stub.asInterface: the Stub itself in the same process,
 * or a Proxy that packs each call into a Parcel. Each Parcel carries the interface token and
 * arguments and is sent with a transaction code. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the abstract method and writes the result.
 * Players travel as binders and are rebuilt with IVideoPlayer.Stub.asInterface. A process-wide
 * default implementation, set once, is used by Proxy when transact reports the code as unhandled.
 */
package com.netease.cloudmusic.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPlayerManager extends IInterface
{
    /** Default implementation for IPlayerManager. */
    class Default implements com.netease.cloudmusic.video.aidl.IPlayerManager
    {
        /**
         * Every Default method returns null or does nothing, and asBinder is also null; this makes
         * it usable as the fallback registered through setDefaultImpl.
         */
        @Override public com.netease.cloudmusic.video.aidl.IVideoPlayer getPlayer() throws RemoteException
        {
            return null;
        }
        @Override public void recyclePlayer(com.netease.cloudmusic.video.aidl.IVideoPlayer aidl) throws RemoteException
        {
        }
        @Override public com.netease.cloudmusic.video.aidl.IVideoPlayer getReusePlayer(int pageNum) throws RemoteException
        {
            return null;
        }
        @Override public void recycleReusePlayer() throws RemoteException
        {
        }
        @Override public void reusePlayerDetachView(int pageNum) throws RemoteException
        {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IPlayerManager
    {
        /**
         * Serves as the token Proxy writes and enforceInterface checks, and as the key for
         * queryLocalInterface; both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.IPlayerManager";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.netease.cloudmusic.video.aidl.IPlayerManager interface,
         * generating a proxy if needed.
         */
        public static IPlayerManager asInterface(IBinder obj)
        {
            // A null binder gives a null interface rather than a Proxy around null.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the Stub is returned as is, so calls are direct method calls with
            // no Parcel.
            if (((iin != null) && (iin instanceof IPlayerManager))) {
                return ((IPlayerManager) iin);
            }
            // Remote case: each call on the Proxy becomes a transact on this binder.
            return new Proxy(obj);
        }
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * A second call throws even with the same impl; a null impl returns false and leaves the
         * slot empty for a later call.
         */
        public static boolean setDefaultImpl(IPlayerManager impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IPlayerManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers a descriptor query without an interface token check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getPlayer:
                {
                    // Throws if the token written by the Proxy does not match DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(descriptor);
                    com.netease.cloudmusic.video.aidl.IVideoPlayer _result = this.getPlayer();
                    reply.writeNoException();
                    // A null player is sent as a null binder, which the Proxy's asInterface turns
                    // back into null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getReusePlayer:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Must be read after the token and in the order the Proxy writes; a mismatch
                    // misreads the page number.
                    _arg0 = data.readInt();
                    com.netease.cloudmusic.video.aidl.IVideoPlayer _result = this.getReusePlayer(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_recyclePlayer:
                {
                    data.enforceInterface(descriptor);
                    com.netease.cloudmusic.video.aidl.IVideoPlayer _arg0;
                    // A null binder from the caller becomes a null player here.
                    _arg0 = com.netease.cloudmusic.video.aidl.IVideoPlayer.Stub.asInterface(data.readStrongBinder());
                    this.recyclePlayer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recycleReusePlayer:
                {
                    data.enforceInterface(descriptor);
                    this.recycleReusePlayer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reusePlayerDetachView:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.reusePlayerDetachView(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes outside this interface go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements IPlayerManager
        {
            /**
             * Shared by all proxies in the process and written only by setDefaultImpl.
             */
            public static IPlayerManager sDefaultImpl;
            /**
             * The binder whose transact carries every call; asBinder hands it back to callers.
             */
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public com.netease.cloudmusic.video.aidl.IVideoPlayer getPlayer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.netease.cloudmusic.video.aidl.IVideoPlayer _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a two-way call that blocks until the reply Parcel is
                    // filled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPlayer, _data, _reply, 0);
                    // A false status means the code was not handled; the call then goes to the
                    // default implementation, if one is set.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPlayer();
                    }
                    // Rethrows an exception recorded in the reply by the service side before the
                    // result binder is read.
                    _reply.readException();
                    _result = com.netease.cloudmusic.video.aidl.IVideoPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Both pooled parcels go back on every path, including the early return to the
                    // default implementation and a thrown RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void recyclePlayer(com.netease.cloudmusic.video.aidl.IVideoPlayer aidl) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null player is sent as a null binder, matching how onTransact rebuilds it.
                    _data.writeStrongBinder((((aidl != null)) ? (aidl.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_recyclePlayer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().recyclePlayer(aidl);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public com.netease.cloudmusic.video.aidl.IVideoPlayer getReusePlayer(int pageNum) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.netease.cloudmusic.video.aidl.IVideoPlayer _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token; onTransact reads the int in this same position.
                    _data.writeInt(pageNum);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getReusePlayer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getReusePlayer(pageNum);
                    }
                    _reply.readException();
                    _result = com.netease.cloudmusic.video.aidl.IVideoPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void recycleReusePlayer() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_recycleReusePlayer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().recycleReusePlayer();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void reusePlayerDetachView(int pageNum) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same argument layout as getReusePlayer: token first, then the page number.
                    _data.writeInt(pageNum);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reusePlayerDetachView, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().reusePlayerDetachView(pageNum);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Proxy and onTransact dispatch on these codes, counted up from FIRST_CALL_TRANSACTION. A
         * peer in another process using different numbers would run the wrong method or hit the
         * default branch.
         */
        static final int TRANSACTION_getPlayer = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getReusePlayer = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_recyclePlayer = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_recycleReusePlayer = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_reusePlayerDetachView = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }
    /**
     * Through a Proxy, each method is a blocking transact that can throw RemoteException; through
     * a local Stub, it is a direct call.
     */
    public com.netease.cloudmusic.video.aidl.IVideoPlayer getPlayer() throws RemoteException;
    public void recyclePlayer(com.netease.cloudmusic.video.aidl.IVideoPlayer aidl) throws RemoteException;
    public com.netease.cloudmusic.video.aidl.IVideoPlayer getReusePlayer(int pageNum) throws RemoteException;
    public void recycleReusePlayer() throws RemoteException;
    public void reusePlayerDetachView(int pageNum) throws RemoteException;
}
