/*
 * Binder interface for the server, built in AIDL's shape, with registration (attach and detach)
 * and three send methods. ServerProxy writes an interface token and the arguments into a Parcel
 * and transacts. ServerStub.onTransact checks the token, reads the arguments in the same order and
 * calls the implementation. attach and detach are one-way and return nothing, while the send
 * methods block for a reply that holds an exception marker and a boolean.
 */
package org.chromium.wow.extension.usage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WowIpcServer extends IInterface {
  void attach(WowClientBinderWrapper wowClientBinderWrapper) throws RemoteException;

  void detach(WowClientBinderWrapper wowClientBinderWrapper) throws RemoteException;

  boolean sendToMainProcess(String event, String data) throws RemoteException;

  boolean broadcast(String event, String data) throws RemoteException;

  boolean sendToSubProcesses(String event, String data) throws RemoteException;

  abstract class ServerStub extends Binder implements WowIpcServer {

    /**
     * Registering the descriptor lets queryLocalInterface find this object in its own process,
     * which asInterface relies on.
     */
    public ServerStub() {
      this.attachInterface(this, "org.chromium.wow.extension.usage.WowIPCServer");
    }

    /**
     * Returns the local stub when the binder lives in this process, so calls skip marshalling;
     * otherwise it returns a proxy, and a null binder gives null.
     */
    public static WowIpcServer asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("org.chromium.wow.extension.usage.WowIPCServer");
      if (((iin != null) && (iin instanceof WowIpcServer))) {
        return ((WowIpcServer) iin);
      }
      return new ServerStub.ServerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class ServerProxy implements WowIpcServer {
      private IBinder remote;

      ServerProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public void attach(WowClientBinderWrapper wrapper) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCServer");
          // A leading int marks whether a wrapper follows: 1 followed by its fields, or 0 for
          // null; onTransact reads this int before deciding whether to unparcel.
          if ((wrapper != null)) {
            _data.writeInt(1);
            wrapper.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // One-way: transact does not wait for the server, so failures inside attach are not seen
          // here, and only a false return triggers the defaultImpl fallback.
          boolean _status = this.remote.transact(TRANSACTION_attach, _data, null, FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().attach(wrapper);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void detach(WowClientBinderWrapper wrapper) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCServer");
          if ((wrapper != null)) {
            _data.writeInt(1);
            wrapper.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Uses the same marshalling as attach, under the detach transaction code.
          boolean _status = this.remote.transact(TRANSACTION_detach, _data, null, FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().detach(wrapper);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public boolean sendToMainProcess(String event, String data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCServer");
          _data.writeString(event);
          _data.writeString(data);
          // Synchronous call: flags of 0 make transact wait for the reply parcel.
          boolean _status = this.remote.transact(TRANSACTION_sendToMainProcess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().sendToMainProcess(event, data);
          }
          // Rethrows any exception the stub wrote, then decodes the int result, where nonzero
          // means true; this must mirror writeNoException and writeInt in onTransact.
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean broadcast(String event, String data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCServer");
          _data.writeString(event);
          _data.writeString(data);
          // Uses the same marshalling as sendToMainProcess, under its own code.
          boolean _status = this.remote.transact(TRANSACTION_broadcast, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().broadcast(event, data);
          }
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean sendToSubProcesses(String event, String data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken("org.chromium.wow.extension.usage.WowIPCServer");
          _data.writeString(event);
          _data.writeString(data);
          boolean _status = this.remote.transact(TRANSACTION_sendToSubProcesses, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().sendToSubProcesses(event, data);
          }
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * Fallback used when transact returns false; it is null unless assigned.
       */
      public static WowIpcServer defaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException{
      switch(code){
        // Answers a descriptor query with the interface name, without checking a token.
        case INTERFACE_TRANSACTION:{
          reply.writeString("org.chromium.wow.extension.usage.WowIPCServer");
          return true;
        }
        case TRANSACTION_attach:{
          data.enforceInterface("org.chromium.wow.extension.usage.WowIPCServer");
          WowClientBinderWrapper _arg0;
          // Mirrors the proxy's presence marker: a 0 yields a null wrapper, which is passed to the
          // implementation unchanged.
          if ((0 != data.readInt())) {
            _arg0 = WowClientBinderWrapper.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          this.attach(_arg0);
          return true;
        }
        case TRANSACTION_detach:{
          data.enforceInterface("org.chromium.wow.extension.usage.WowIPCServer");
          WowClientBinderWrapper _arg0;
          if ((0 != data.readInt())) {
            _arg0 = WowClientBinderWrapper.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          this.detach(_arg0);
          return true;
        }
        // Each send case reads the event and then the data, matching the proxy's write order.
        case TRANSACTION_sendToMainProcess:{
          data.enforceInterface("org.chromium.wow.extension.usage.WowIPCServer");
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          // The exception marker is written before the result so that the proxy's readException
          // reads it first.
          boolean _result = this.sendToMainProcess(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt((_result ? 1 : 0));
          return true;
        }
        case TRANSACTION_broadcast:{
          data.enforceInterface("org.chromium.wow.extension.usage.WowIPCServer");
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          boolean _result = this.broadcast(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt((_result ? 1 : 0));
          return true;
        }
        case TRANSACTION_sendToSubProcesses:{
          data.enforceInterface("org.chromium.wow.extension.usage.WowIPCServer");
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          boolean _result = this.sendToSubProcesses(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt((_result ? 1 : 0));
          return true;
        }
      // Unknown codes are left to Binder's default handling.
      default:{
        return super.onTransact(code, data, reply, flags);
      }

      }
    }

    public static WowIpcServer getDefaultImpl(){
      return ServerStub.ServerProxy.defaultImpl;
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, shared by proxy and stub; each must stay
     * unique, or two methods would dispatch to the same case.
     */
    protected static final int TRANSACTION_attach = (FIRST_CALL_TRANSACTION + 0);

    protected static final int TRANSACTION_detach = (FIRST_CALL_TRANSACTION + 1);

    protected static final int TRANSACTION_broadcast = (FIRST_CALL_TRANSACTION + 2);

    protected static final int TRANSACTION_sendToMainProcess = (FIRST_CALL_TRANSACTION + 3);

    protected static final int TRANSACTION_sendToSubProcesses = (FIRST_CALL_TRANSACTION + 4);
  }
}
