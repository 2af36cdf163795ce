package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A service connection whose getBinder() waits until the bound service is connected. */
public class BinderConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
    private boolean taken;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /** Blocks until connected; may be called once. */
    public IBinder getBinder() throws InterruptedException {
        if (taken) {
            throw new IllegalStateException("binder already taken");
        }
        taken = true;
        return binders.take();
    }

    /** Waits up to ten seconds; null when the service did not connect in time. */
    public IBinder waitForBinder() throws InterruptedException {
        return binders.poll(10, TimeUnit.SECONDS);
    }
}
