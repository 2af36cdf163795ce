/*
 * Turns an asynchronous service connection into a blocking wait. onServiceConnected places the
 * binder in a one-slot queue and waitForBinder takes it, giving up after timeoutMs.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServiceWaiter implements ServiceConnection {
    public boolean bound = false;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
    public long timeoutMs;

    public ServiceWaiter(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public IBinder waitForBinder() throws InterruptedException {
        // Single use: a second call throws IllegalStateException, and a timeout returns null.
        if (bound) throw new IllegalStateException();
        bound = true;
        return binderQueue.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // Blocks if a binder from an earlier connect has not yet been taken, since the queue
            // holds only one.
            binderQueue.put(binder);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
