/*
 * Hand-written binder interface for the client callback, built in AIDL's shape. The receiving
 * process implements Stub, Proxy marshals calls made from the server side, and asInterface picks
 * between them. Its single method, onReceive, is one-way, so senders do not wait for it to run.
 */
package org.chromium.wow.extension.usage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述: AIDL客户端
 */
public interface WowIpcClient extends IInterface {
  void onReceive(String key, String msg) throws RemoteException;

  abstract class Stub extends Binder implements WowIpcClient {

    public Stub() {
      // The descriptor registered here must equal the token that the proxy writes and onTransact
      // enforces; on a mismatch, enforceInterface throws.
      this.attachInterface(this, "org.chromium.wow.extension.usage.WowIPCClient");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException{
      switch(code){
        case INTERFACE_TRANSACTION:{
          reply.writeString("org.chromium.wow.extension.usage.WowIPCClient");
          return true;
        }
        // Arguments are read back in the order the proxy wrote them: the event first, then the
        // data.
        case TRANSACTION_onReceive: {
          data.enforceInterface("org.chromium.wow.extension.usage.WowIPCClient");
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          this.onReceive(_arg0, _arg1);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static WowIpcClient asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // Within the same process this returns the Stub itself, so calls are direct; across
      // processes it wraps the binder in a Proxy.
      IInterface iin = obj.queryLocalInterface("org.chromium.wow.extension.usage.WowIPCClient");
      if (((iin != null) && (iin instanceof WowIpcClient))) {
        return ((WowIpcClient) iin);
      }
      return new WowIpcClient.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements WowIpcClient {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onReceive(String event, String data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCClient");
          _data.writeString(event);
          _data.writeString(data);
          // The call is one-way with a null reply, so no result or remote exception comes back; a
          // false return from transact falls back to defaultImpl when one is set.
          boolean _status = remote.transact(Stub.TRANSACTION_onReceive, _data, null, FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onReceive(event, data);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      public static WowIpcClient defaultImpl;
    }

    public static WowIpcClient getDefaultImpl(){
      return Proxy.defaultImpl;
    }

    protected static final int TRANSACTION_onReceive = (FIRST_CALL_TRANSACTION + 0);
  }
}
