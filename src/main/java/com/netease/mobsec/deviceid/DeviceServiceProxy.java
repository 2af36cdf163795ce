package com.netease.mobsec.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceServiceProxy implements IInterface {
    public final IBinder remote;

    public DeviceServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public String getDeviceId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DeviceIds.decodeString(new char[]{}, ""));
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public boolean setEnabled(boolean enable) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DeviceIds.decodeString(new char[]{'A', 'A', '\u00fc', '\u007f', '^', '\u000b', '\u00c0', '@', '\u00e4', '&',
                    '\u007f', '\u00b2', '\u00a0', '`', '#', 'W', 'o', ':', '\u0098', '@',
                    '\u0005', '\u009c', '\u007f', '\u00c2', '\u00a1', 'Z', 'd', 'g', '>', '*',
                    '`', '"', '\u0084', '\u0086', '\u00a7', '\u00d3', '\u000f', '\t', '|', 'w',
                    '\u00b1', '\u00bb', '\u00f6', '!', '\u0085', '\u00b6', '\u007f', '\'', '\u00bc', '\u00a1',
                    'c', '\u00e7', '\u00fe', '\u0080', '\u0080', 'b', '\u0084', '\u0087', '\u00a7', '7',
                    '!', 'F', '\u00fd', '\u00f6', '\u0091', '\u00da', 'A', '\u0081'}, ""));
            data.writeInt(enable ? 1 : 0);
            remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
