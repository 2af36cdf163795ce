/*
 * Carries a video player's fourteen event callbacks across a Binder. A caller's event goes through
 * Proxy.send. send puts the interface descriptor in a parcel, then the int arguments, then (for
 * onVideoInfo only) the string, and sends it without waiting. On the receiving side
 * Stub.onTransact checks the descriptor, reads the arguments back in that same order and calls the
 * matching method of the concrete subclass. asInterface chooses between the two: the local Stub
 * when the binder lives in this process, a Proxy otherwise.
 */
package com.netease.cloudmusic.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events a video player sends back to its client (see IVideoPlayer.setCallback). Calls go one-way
 * through the proxy.
 */
public interface IVideoPlayerCallback extends IInterface {
    void onVideoSizeChanged(int width, int height) throws RemoteException;

    void onPrepared(int duration, int volume) throws RemoteException;

    void onSeekComplete() throws RemoteException;

    void onStarted() throws RemoteException;

    void onPaused() throws RemoteException;

    void onBufferStart() throws RemoteException;

    void onBufferEnd(int totalVideoSize) throws RemoteException;

    void onVideoInfo(int what, String msg) throws RemoteException;

    void onError(int what, int extra) throws RemoteException;

    void onFirstFrame() throws RemoteException;

    void onComplete() throws RemoteException;

    void onBufferUpdate(int percent) throws RemoteException;

    void onBlocked(int first, int end) throws RemoteException;

    void onDetachView() throws RemoteException;

    abstract class Stub extends Binder implements IVideoPlayerCallback {
        /**
         * Interface token that the proxy writes first into every parcel and enforceInterface
         * checks on receipt; both ends must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.IVideoPlayerCallback";
        /**
         * Codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 13 in declaration
         * order. The range check in onTransact treats onVideoSizeChanged and onDetachView as its
         * bounds, so a new event needs its code inside that range.
         */
        static final int TRANSACTION_onVideoSizeChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPrepared = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSeekComplete = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStarted = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPaused = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onBufferStart = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onBufferEnd = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onVideoInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onFirstFrame = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onBufferUpdate = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onBlocked = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onDetachView = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process hands it back directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVideoPlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVideoPlayerCallback) {
                return (IVideoPlayerCallback) iin;
            }
            // A binder from another process is wrapped, so each call becomes a one-way transaction
            // on it.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query without reading data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the fourteen event codes are left to Binder's default handling.
            if (code < TRANSACTION_onVideoSizeChanged || code > TRANSACTION_onDetachView) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, so no
            // argument is read from a foreign parcel.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Arguments are read in the order the proxy wrote them. For
                // onVideoSizeChanged(1920, 1080), Java evaluates the two reads left to right, so
                // the first readInt yields 1920 as width and the second 1080 as height.
                case TRANSACTION_onVideoSizeChanged: onVideoSizeChanged(data.readInt(), data.readInt()); break;
                case TRANSACTION_onPrepared: onPrepared(data.readInt(), data.readInt()); break;
                case TRANSACTION_onSeekComplete: onSeekComplete(); break;
                case TRANSACTION_onStarted: onStarted(); break;
                case TRANSACTION_onPaused: onPaused(); break;
                case TRANSACTION_onBufferStart: onBufferStart(); break;
                case TRANSACTION_onBufferEnd: onBufferEnd(data.readInt()); break;
                // The proxy writes the int before the string, which matches these reads:
                // onVideoInfo(3, null) arrives as 3 and a null string.
                case TRANSACTION_onVideoInfo: onVideoInfo(data.readInt(), data.readString()); break;
                case TRANSACTION_onError: onError(data.readInt(), data.readInt()); break;
                case TRANSACTION_onFirstFrame: onFirstFrame(); break;
                case TRANSACTION_onComplete: onComplete(); break;
                case TRANSACTION_onBufferUpdate: onBufferUpdate(data.readInt()); break;
                case TRANSACTION_onBlocked: onBlocked(data.readInt(), data.readInt()); break;
                // After the range check only FIRST_CALL_TRANSACTION + 13 can reach here, which is
                // the onDetachView code.
                default: onDetachView(); break;
            }
            return true;
        }

        private static class Proxy implements IVideoPlayerCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            // Writes the int arguments, then the string one if given, and sends the call one-way.
            private void send(int code, String str, int... ints) throws RemoteException {
                // The parcel comes from the framework pool and goes back in the finally block,
                // even if transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (int value : ints) {
                        data.writeInt(value);
                    }
                    // Only onVideoInfo passes a string, and it writes it even when null so the
                    // receiver's readString has its slot; the other events never write one.
                    if (str != null || code == TRANSACTION_onVideoInfo) {
                        data.writeString(str);
                    }
                    // FLAG_ONEWAY returns without waiting for the receiving method to run, so no
                    // reply parcel is needed and nothing it does is reported back to this caller.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override public void onVideoSizeChanged(int width, int height) throws RemoteException { send(TRANSACTION_onVideoSizeChanged, null, width, height); }
            @Override public void onPrepared(int duration, int volume) throws RemoteException { send(TRANSACTION_onPrepared, null, duration, volume); }
            @Override public void onSeekComplete() throws RemoteException { send(TRANSACTION_onSeekComplete, null); }
            @Override public void onStarted() throws RemoteException { send(TRANSACTION_onStarted, null); }
            @Override public void onPaused() throws RemoteException { send(TRANSACTION_onPaused, null); }
            @Override public void onBufferStart() throws RemoteException { send(TRANSACTION_onBufferStart, null); }
            @Override public void onBufferEnd(int totalVideoSize) throws RemoteException { send(TRANSACTION_onBufferEnd, null, totalVideoSize); }
            /**
             * msg goes as the string and what as the only int, which send writes first.
             */
            @Override public void onVideoInfo(int what, String msg) throws RemoteException { send(TRANSACTION_onVideoInfo, msg, what); }
            @Override public void onError(int what, int extra) throws RemoteException { send(TRANSACTION_onError, null, what, extra); }
            @Override public void onFirstFrame() throws RemoteException { send(TRANSACTION_onFirstFrame, null); }
            @Override public void onComplete() throws RemoteException { send(TRANSACTION_onComplete, null); }
            @Override public void onBufferUpdate(int percent) throws RemoteException { send(TRANSACTION_onBufferUpdate, null, percent); }
            @Override public void onBlocked(int first, int end) throws RemoteException { send(TRANSACTION_onBlocked, null, first, end); }
            @Override public void onDetachView() throws RemoteException { send(TRANSACTION_onDetachView, null); }
        }
    }
}
