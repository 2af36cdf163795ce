/*
 * Client side of the cross-process channel. connect() binds the service, and the service
 * connection then attaches a wrapper around this process's callback binder to the server and
 * reports the attach and init results to the callback. Messages the server pushes arrive through
 * the callback binder and are forwarded unchanged. On disconnect the client detaches, reports it
 * and reconnects. The bound flag makes connect() return early while a binding is held.
 */
package org.chromium.wow.extension.usage;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.util.UUID;

/**
 * 描述: 实现跨进程通信
 */
public class IpcConnection {
  private static final String TAG = "c";
  /**
   * A random UUID for each instance; the server keys its client map by this name, so each
   * connection registers as a separate client.
   */
  private String clientName;
  private Context appContext;
  private boolean bound;
  private boolean attached;
  private IpcCallback callback;
  /**
   * Set in connect() and reported through onInit once the service connects, after which both are
   * reset to zero.
   */
  long startTime, connectTime;
  private WowClientBinderWrapper client;
  private WowIpcServer server;

  private final IBinder clientBinder = new WowIpcClient.Stub() {
    @Override
    public void onReceive(String event, String data) throws RemoteException {
      if (callback != null) {
        callback.onReceive(event, data);
      }
    }
  };

  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.d(TAG, "onServiceDisconnected");
      // Cleared before the connect() call below, which would otherwise return early on the bound
      // check.
      bound = false;
      try {
        if (server != null) {
          try {
            server.detach(client);
          } catch (Exception e) {
            Log.e(TAG, "onServiceDisconnected detach error: " + e.getMessage());
          }
        }
        attached = false;
        Log.d(TAG, "onServiceDetached");
        if (callback != null) {
          callback.onDetached();
        }
      } catch (Exception e) {
        Log.e(TAG, "onServiceDisconnected error: " + e.getMessage());
      }

      // 执行到这里，说明服务端挂了?
      Log.e(TAG, "onServiceDisconnected, try reconnect");
      connect();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      Log.d(TAG, "onServiceConnected");
      bound = true;
      server = WowIpcServer.ServerStub.asInterface(binder);

      boolean status = true;
      try {
        if (server != null) {
          server.attach(client);
        }
        // This line is also reached when the server proxy is null, so attached only means that no
        // exception was thrown.
        attached = true;
        Log.d(TAG, "onServiceAttached");
        if (callback != null) {
          callback.onAttached();
        }
      } catch (Exception e) {
        status = false;
        Log.e(TAG, "onServiceConnected error: " + e.getMessage());
      }

      // onInit runs whether or not attach succeeded; status is false only when attach or
      // onAttached threw.
      connectTime = System.currentTimeMillis();
      if (callback != null) {
        callback.onInit(startTime, connectTime, status);
      }
      startTime = connectTime = 0;
    }
  };

  public IpcConnection(Context context) {
    if (context != null) {
      appContext = context.getApplicationContext();
    }
    clientName = UUID.randomUUID().toString();
  }

  public void setCallback(IpcCallback callback) {
    this.callback = callback;
  }

  public void connect() {
    if (appContext == null || bound) {
      return;
    }
    client = new WowClientBinderWrapper(clientName, clientBinder);
    client.setMainProcess(ApplicationWrapper.getInstance().isMainProcess());
    startTime = System.currentTimeMillis();
    WowIPCService.connectToService(appContext, connection, Context.BIND_AUTO_CREATE);
  }
}
