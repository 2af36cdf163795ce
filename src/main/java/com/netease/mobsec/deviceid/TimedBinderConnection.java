/*
 * Hands the binder from the connection callback to a waiting thread through a queue that holds at
 * most one binder. getBinder blocks its caller for at most the timeout, then either returns the
 * binder or throws.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A service connection whose getBinder() waits for the service at most timeout milliseconds. */
public class TimedBinderConnection implements ServiceConnection {
    /**
     * With capacity one, offer drops a second binder that arrives before the first is taken,
     * instead of blocking the callback.
     */
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
    private final long timeout;

    public TimedBinderConnection(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException, TimeoutException {
        // The timed poll returns null when nothing arrived; with a timeout of 2000, the caller
        // waits two seconds and then gets a TimeoutException.
        IBinder binder = binders.poll(timeout, TimeUnit.MILLISECONDS);
        if (binder == null) {
            throw new TimeoutException("service not connected in " + timeout + " ms");
        }
        return binder;
    }
}
