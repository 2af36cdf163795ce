/*
 * Server implementation that keeps attached clients in a map keyed by client name and delivers
 * messages through their callback binders. attach registers a client and links a death recipient
 * so that a dead process is dropped; detach unlinks it and removes it. Each send method first
 * rejects payloads over the size limit, then picks targets by the main-process flag: the first
 * main-process client, every client, or every non-main client. Binder calls may arrive on several
 * threads at once, which the concurrent maps allow.
 */
package org.chromium.wow.extension.usage;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: Server 实现类
 */
public class WowIpcServerImpl extends WowIpcServer.ServerStub {
  private static final String TAG = WowIpcServerImpl.class.getSimpleName();
  /**
   * Attaching again under an existing name replaces the earlier wrapper.
   */
  private final ConcurrentHashMap<String, WowClientBinderWrapper> clients = new ConcurrentHashMap<>();
  /**
   * Maps each client binder to its recipient so that detach can unlink the exact object attach
   * registered.
   */
  private final ConcurrentHashMap<IBinder, IBinder.DeathRecipient> deathRecipients = new ConcurrentHashMap<>();

  @Override
  public void attach(final WowClientBinderWrapper client) throws RemoteException {
    if (client != null) {
      clients.put(client.getClientName(), client);
    }

    try {
      IBinder.DeathRecipient linkToDeath = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
          Log.e(TAG, "ClientBinder died, removed from subscribers! " + client);
          Set<String> set = ((AbstractMap<String, WowClientBinderWrapper>) clients).keySet();
          for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String key = it.next();
            // The identity check stops a newer wrapper registered under the same name from being
            // removed when an older binder dies.
            if (TextUtils.equals(key, client.getClientName()) && clients.get(key) == client) {
              it.remove();
            }
          }
          try {
            deathRecipients.remove(client.getBinder(), this);
            client.getBinder().unlinkToDeath(this, 0);
          } catch (Throwable tr) {
            Log.e(TAG, "ClientBinder died, unlinkToDeath error: ", tr);
          }
        }
      };
      client.getBinder().linkToDeath(linkToDeath, 0);
      deathRecipients.put(client.getBinder(), linkToDeath);
    } catch (Throwable tr) {
      Log.e(TAG, "attach, linkToDeath error: ", tr);
    }
  }

  @Override
  public void detach(WowClientBinderWrapper client) throws RemoteException {
    try {
      IBinder binder = client.getBinder();
      // Unlinking before removal from the map means a later death of this binder no longer runs
      // the recipient.
      IBinder.DeathRecipient recipient = binder != null ? deathRecipients.remove(binder) : null;
      if (recipient != null) {
        binder.unlinkToDeath(recipient, 0);
      }
    } catch (Throwable tr) {
      Log.e(TAG, "detach, unlinkToDeath error: ", tr);
    }
    Set<String> set = ((AbstractMap<String, WowClientBinderWrapper>) clients).keySet();
    for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
      String key = it.next();
      // Removes by name only, so it also drops a newer wrapper that reattached under the same
      // name.
      if (TextUtils.equals(key, client.getClientName())) {
        it.remove();
      }
    }
  }

  private static final int IPC_MAX_TRANSFER_SIZE = 400 * 1024;

  @Override
  public boolean sendToMainProcess(String key, String msg) throws RemoteException {
    try {
      // Sizes are the default-charset byte counts of key plus message. For example, a 3-byte key
      // with a 409,598-byte message sums to 409,601, which exceeds 400 × 1024 = 409,600, so it is
      // rejected. A null argument throws here and ends in false.
      if (key.getBytes().length + msg.getBytes().length > IPC_MAX_TRANSFER_SIZE) {
        Log.e(TAG, "send error: 数据大小超过了最大的传输上限");
        return false;
      }

      for (Map.Entry<String, WowClientBinderWrapper> entry : clients.entrySet()) {
        WowClientBinderWrapper client = entry.getValue();
        IBinder binder = client.getBinder();
        // Only the first main-process client found in map iteration order gets the message; a
        // RemoteException from it aborts the loop and returns false.
        if (client.isMainProcess()) {
          WowIpcClient clientBinder = WowIpcClient.Stub.asInterface(binder);
          clientBinder.onReceive(key, msg);
          return true;
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "send error: " + e.getMessage());
    }
    return false;
  }

  @Override
  public boolean broadcast(String key, String msg) throws RemoteException {
    try {
      if (key.getBytes().length + msg.getBytes().length > IPC_MAX_TRANSFER_SIZE) {
        Log.e(TAG, "send error: 数据大小超过了最大的传输上限");
        return false;
      }

      // A client that throws (a dead one still in the map) is logged and skipped, so the others
      // still get the message.
      for (Map.Entry<String, WowClientBinderWrapper> entry : clients.entrySet()) {
        WowIpcClient clientBinder = WowIpcClient.Stub.asInterface(entry.getValue().getBinder());
        try {
          clientBinder.onReceive(key, msg);
        } catch (RemoteException e) {
          Log.e(TAG, "send error: " + e.getMessage());
        }
      }
      // Returns true even if some deliveries failed; it only shows that the size check passed and
      // the loop finished.
      return true;
    } catch (Exception e) {
      Log.e(TAG, "send error: " + e.getMessage());
    }
    return false;
  }

  @Override
  public boolean sendToSubProcesses(String key, String msg) throws RemoteException {
    try {
      if (key.getBytes().length + msg.getBytes().length > IPC_MAX_TRANSFER_SIZE) {
        Log.e(TAG, "send error: 数据大小超过了最大的传输上限");
        return false;
      }

      for (Map.Entry<String, WowClientBinderWrapper> entry : clients.entrySet()) {
        WowClientBinderWrapper client = entry.getValue();
        IBinder binder = client.getBinder();
        if (!client.isMainProcess()) {
          WowIpcClient clientBinder = WowIpcClient.Stub.asInterface(binder);
          try {
            clientBinder.onReceive(key, msg);
          } catch (RemoteException e) {
            Log.e(TAG, "send error: " + e.getMessage());
          }
        }
      }
      // As with broadcast, true means the check passed, not that every sub-process received the
      // message; having no matching clients also gives true.
      return true;
    } catch (Exception e) {
      Log.e(TAG, "send error: " + e.getMessage());
    }
    return false;
  }
}
