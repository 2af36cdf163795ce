/*
 * Keeps a started and bound connection to the service described by the intent, retrying once after
 * a timeout. connect() starts the service, binds to it and posts a 15-second timeout message on
 * the main looper. If the timeout fires first, doTimeout either restarts the attempt or gives up.
 * onServiceConnected cancels the timeout, marks the connection live and calls the onConnected
 * hook. onServiceDisconnected clears both flags and calls onDisconnected. Subclasses override
 * those two hooks.
 */
package com.netease.cloudmusic.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.common.ApplicationWrapper;

/**
 * Service Connection
 */
public class ServiceConnection
        extends Handler
        implements android.content.ServiceConnection {

    private final static String TAG = "ServiceConnection";

    private static final int MSG_TIMEOUT = 1;

    /**
     * Attempts are numbered from 0. A timeout on attempt 0 (0 < 1) triggers attempt 1. A timeout
     * on attempt 1 (1 >= 1) stops, so there are at most two attempts.
     */
    private static final int MAX_RETRY = 1;
    /**
     * Milliseconds to wait for onServiceConnected before handleMessage treats the attempt as
     * failed.
     */
    private static final int REASONABLE_TIMEOUT = 15 * 1000;

    private final Context mContext;
    private final String mTag;
    private final Intent mIntent;

    private boolean mConnected;
    private boolean mConnecting;

    public ServiceConnection(Context context, Intent intent, String prefix) {
        // Binding to the context's main looper makes the timeout messages and handleMessage run on
        // the main thread.
        super(context.getMainLooper());

        mContext = context;
        mIntent = intent;

        mTag = prefix + TAG;
    }


    /**
     * do bind service
     *
     * @return true if bind success, otherwise false
     */
    private boolean bindService(Intent intent) {
        // Returns false when the bind was refused or threw SecurityException.
        boolean bind = true;
        try {
            bind = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
            bind = false;
        }
        return bind;
    }

    private void doConnect(int count) {
        LogUtil.e(mTag, "doConnect: count#" + count);
        // A retry first drops the old binding and stops the service, so startService below
        // launches it afresh.
        if (count > 0) {
            LogUtil.e(mTag, "doConnect: unbind & stop service#" + mIntent);
            unbindService();
            stopService(mIntent); // restart service & bind service
        }

        Message msg = Message.obtain();
        msg.what = MSG_TIMEOUT;
        // arg1 carries the attempt number to doTimeout, which uses it to decide between retrying
        // and giving up.
        msg.arg1 = count;

        LogUtil.e(mTag, "doConnect: start & bind service#" + mIntent);
        mContext.startService(mIntent);
        // The timeout is queued before binding. onServiceConnected or disconnect removes it.
        sendMessageDelayed(msg, REASONABLE_TIMEOUT);

        // On a failed bind, the service is stopped and bound once more. The second result is not
        // checked, and the pending timeout still covers this case.
        if (!bindService(mIntent)) {
            LogUtil.e(mTag, "doConnect: stop & bind service#" + mIntent);
            stopService(mIntent);
            bindService(mIntent);
        }
    }

    private void doTimeout(int count) {
        LogUtil.e(mTag, "doTimeout: count#" + count);
        // Giving up only clears mConnecting, so a later connect() can start over from attempt 0.
        if (count >= MAX_RETRY) {
            mConnecting = false;
            return;
        }

        doConnect(count + 1);
    }

    private void stopService(Intent intent) {
        ApplicationWrapper.getInstance().stopService(intent);
    }

    private void unbindService() {
        // unbindService throws IllegalArgumentException when this connection is not currently
        // bound. This happens on a first-time retry or a repeated disconnect.
        try {
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    protected void onConnected(IBinder service) {
        // to be overridden
    }

    protected void onDisconnected() {
        // to be overridden
    }

    /**
     * asynchronous connect to service
     *
     * @see #connect(boolean)
     */
    public final void connect() {
        connect(false);
    }

    /**
     * disconnect from service
     *
     * @param forced whether force to change connection state
     */
    public final void disconnect(boolean forced) {
        // Cancelling the timeout stops any pending retry. Only a forced call clears mConnected,
        // because unbinding by itself does not trigger onServiceDisconnected.
        removeMessages(MSG_TIMEOUT);
        unbindService();
        mConnecting = false;
        if (forced)
            mConnected = false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT)
            doTimeout(msg.arg1);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.e(mTag, "onServiceConnected: binder#" + service);
        // A null binder leaves the flags and the pending timeout untouched, so the retry logic
        // still decides the outcome.
        if (service == null)
            return;

        removeMessages(MSG_TIMEOUT);

        mConnecting = false;
        mConnected = true;

        onConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.e(mTag, "onServiceDisconnected");
        mConnecting = false;
        mConnected = false;

        onDisconnected();
    }

    /**
     * asynchronous connect to service
     *
     * @param forced force connection if forced is true currently. or just
     *               nothing to do
     */
    public final void connect(boolean forced) {
        // Forcing discards the current state, so even a connected or connecting instance goes on
        // to doConnect(0).
        if (forced) {
            removeMessages(MSG_TIMEOUT);
            mConnected = false;
            mConnecting = false;
        }

        if (mConnected) {
            LogUtil.e(mTag, "connect: connected");
            return;
        }

        if (mConnecting) {
            LogUtil.e(mTag, "connect: connecting...");
            return;
        }

        // Set before doConnect, so repeated calls made while an attempt is pending return early
        // above.
        mConnecting = true;

        doConnect(0);
    }

}
