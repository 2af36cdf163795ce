/*
 * Bound service that exposes a single server implementation; onBind returns the same binder for
 * every bind, so all clients share one client registry.
 */
package org.chromium.wow.extension.usage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class WowIPCService extends Service {
  private static final String TAG = WowIPCService.class.getSimpleName();
  private final WowIpcServer.ServerStub serverBinder = new WowIpcServerImpl();

  /**
   * Binds by explicit component, with caller-chosen flags such as BIND_AUTO_CREATE.
   */
  public static void connectToService(Context mContext,
      ServiceConnection connection, int flags) {
    mContext.bindService(new Intent(mContext, WowIPCService.class), connection, flags);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return serverBinder;
  }
}
