/*
 * Bridges the IPC connection to native code. The constructor creates a connection on the
 * application context and registers itself as its callback. Each callback is then forwarded to
 * every native subscriber handle in the set, with the handle passed as the first argument.
 */
package org.chromium.wow.extension.usage;

import android.content.Context;

import org.chromium.base.ContextUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WowIPCHelper implements IpcCallback {
    private IpcConnection connection;
    /**
     * Native subscriber handles. The copy-on-write set ignores duplicates and lets the fan-out
     * loops iterate over a snapshot, so adds or removes during a callback do not throw and take
     * effect on the next event.
     */
    private final Set<Long> subscribers;

    private WowIPCHelper() {
        Context context = ContextUtils.getApplicationContext();
        connection = new IpcConnection(context);
        subscribers = new CopyOnWriteArraySet<>();
        connection.setCallback(this);
    }

    @Override
    public void onReceive(String event, String data) {
        Iterator<Long> iterator = subscribers.iterator();

        while(iterator.hasNext()) {
            long subscriber = iterator.next();
            this.nativeOnReceive(subscriber, event, data);
        }
    }

    /**
     * Both times are milliseconds, taken when the bind started and when the connection completed;
     * success is false when attaching threw.
     */
    @Override
    public void onInit(long startTime, long connectTime, boolean success) {
        Iterator<Long> iterator = subscribers.iterator();
        while(iterator.hasNext()) {
            long subscriber = iterator.next();
            this.nativeOnIPCInit(subscriber, startTime, connectTime, success);
        }
    }

    @Override
    public void onAttached() {
        Iterator<Long> iterator = subscribers.iterator();

        while(iterator.hasNext()) {
            long subscriber = iterator.next();
            this.nativeOnIPCAttached(subscriber);
        }
    }

    @Override
    public void onDetached() {
        Iterator<Long> iterator = subscribers.iterator();

        while(iterator.hasNext()) {
            long subscriber = iterator.next();
            this.nativeOnIPCDetached(subscriber);
        }
    }

    public native void nativeOnIPCInit(long subscriber, long startTime, long connectTime, boolean success);

    public native void nativeOnReceive(long subscriber, String event, String data);

    public native void nativeOnSendError(long subscriber, String error);

    public native void nativeOnIPCAttached(long subscriber);

    public native void nativeOnIPCDetached(long subscriber);
}
