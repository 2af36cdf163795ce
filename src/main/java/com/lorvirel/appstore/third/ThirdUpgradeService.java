/*
 * Defines a Binder IPC contract for querying and announcing app upgrades, with a Stub that holds
 * the client-side plumbing. asInterface turns an IBinder into a ThirdUpgradeService: it returns
 * the local object when one is attached under the descriptor, and otherwise a Proxy2 that turns
 * each call into a Parcel transaction. Both proxy methods write the interface token followed by
 * their two strings. If the transaction reports false, they fall back to sDefaultImpl. They then
 * read any remote exception before decoding a result.
 */
package com.lorvirel.appstore.third;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ThirdUpgradeService extends IInterface {
    void notifyUpgrade(String packageName, String downloadUrl) throws RemoteException;
    ThirdUpgradeInfo getUpgradeInfo(String packageName, String type) throws RemoteException;

    abstract class Stub extends Binder implements ThirdUpgradeService {
        public static ThirdUpgradeService asInterface(IBinder obj) {
            if (obj == null) {return null;}
            // queryLocalInterface returns non-null only for a binder attached with this same
            // descriptor, so the string must match the service's descriptor and the token the
            // proxy writes.
            IInterface iin = obj.queryLocalInterface("com.lorvirel.appstore.third.IThirdUpgradeService");
            if (iin != null && iin instanceof ThirdUpgradeService) {
                return ((ThirdUpgradeService) iin);
            }
            // Used when there is no local implementation, typically because the binder belongs to
            // another process; every call then crosses IPC.
            return new Proxy2(obj);
        }

        public static ThirdUpgradeService getDefaultImpl() {
            // Returns whatever has been stored in Proxy2.sDefaultImpl, which is null until
            // something assigns it.
            return Proxy2.sDefaultImpl;
        }

        private static class Proxy2 implements ThirdUpgradeService {
            /**
             * Fallback used by both proxy methods when transact reports false; it is ignored while
             * null.
             */
            public static ThirdUpgradeService sDefaultImpl;

            private IBinder mRemote;
            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void notifyUpgrade(String packageName, String downloadUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lorvirel.appstore.third.IThirdUpgradeService");
                    _data.writeString(packageName);
                    _data.writeString(downloadUrl);
                    // Transaction code 2 identifies notifyUpgrade and code 1 identifies
                    // getUpgradeInfo; the service side must use the same numbers.
                    boolean _status = mRemote.transact(2, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyUpgrade(packageName, downloadUrl);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool and are handed back here even on failure, so
                    // neither one may be used after this block.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ThirdUpgradeInfo getUpgradeInfo(String packageName, String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ThirdUpgradeInfo _result;
                try {
                    _data.writeInterfaceToken("com.lorvirel.appstore.third.IThirdUpgradeService");
                    _data.writeString(packageName);
                    _data.writeString(type);
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUpgradeInfo(packageName, type);
                    }
                    _reply.readException();
                    // A leading nonzero int means a ThirdUpgradeInfo follows in the reply; zero
                    // means the service returned null.
                    if ((_reply.readInt() != 0)) {
                        _result = ThirdUpgradeInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
