/*
 * Keeps one shared broadcast receiver for the whole process that tracks the device's network type
 * code and passes connectivity and date-change broadcasts to listeners it holds weakly. The first
 * getInstance call builds the instance, and the constructor registers it with the application
 * context for both actions. onReceive then sends each broadcast to notifyNetworkChange or
 * notifyDateChange. The cached network code is read by getNetworkState and isNetworkAvailable. It
 * changes only when a broadcast reports a different code, or when isNetworkAvailable queries the
 * device again while offline. Both listener lists are copy-on-write, so listeners can be added or
 * removed while a notification loop is running.
 */
package com.netease.cloudmusic.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.listener.DateChangeListener;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class CloudMusicReceiver extends BroadcastReceiver implements INoProguard {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built receiver.
     */
    private static volatile CloudMusicReceiver sInstance;

    /**
     * Weak references keep this singleton from holding listeners alive; cleared entries stay in
     * the list and are skipped during notification.
     */
    private List<WeakReference<NetworkStateListener>> mNetworkListeners;
    private List<WeakReference<DateChangeListener>> mDateListeners;
    /**
     * Seeded from a live device query when the singleton is built; isNetworkAvailable treats 0 as
     * offline.
     */
    private volatile int mNetworkState = DeviceInfoUtils.getNetworkTypeCode();
    /**
     * Starts at 0, so the first offline check in isNetworkAvailable always queries the device.
     */
    private volatile long lastCheckTime;

    private CloudMusicReceiver() {
        mNetworkListeners = new CopyOnWriteArrayList<>();
        mDateListeners = new CopyOnWriteArrayList<>();

        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Intent.ACTION_DATE_CHANGED);

        // Registration happens as soon as the singleton exists, and this class never unregisters
        // it.
        ApplicationWrapper.getInstance().registerReceiver(this, filter);
    }

    public static CloudMusicReceiver getInstance() {
        if (sInstance == null) {
            synchronized (CloudMusicReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CloudMusicReceiver();
                }
            }
        }
        return sInstance;
    }

    /**
     * Iterates a copy-on-write snapshot, so listeners added or removed during a callback do not
     * disturb this loop.
     */
    private void notifyDateChange() {
        for (WeakReference<DateChangeListener> ref : mDateListeners) {
            DateChangeListener listener = ref.get();
            if (listener != null) {
                listener.onDateChange();
            }
        }
    }

    public void addDateListener(DateChangeListener listener) {
        mDateListeners.add(new WeakReference<DateChangeListener>(listener));
    }

    public int getNetworkState() {
        return mNetworkState;
    }

    public boolean isNetworkAvailable() {
        if (mNetworkState == 0) {
            // re-query the network state at most once every 30 seconds while offline
            long nowTime = System.currentTimeMillis();
            // Example: last check at 100000 ms and now 125000 ms gives 25000, which is not over
            // 30000, so the cached 0 is returned without a query; at 131000 ms the device is
            // queried again.
            if ((nowTime - lastCheckTime > 30000)) {
                mNetworkState = DeviceInfoUtils.getNetworkTypeCode();
                lastCheckTime = nowTime;
            }
            if (mNetworkState == 0) {
                return false;
            }
        }
        return true;
    }

    public void notifyNetworkChange() {
        NetworkInfo info = DeviceInfoUtils.getActiveNetworkInfo2();
        int networkType = DeviceInfoUtils.toNetworkTypeCode(info);
        // Repeated broadcasts that report the same type code are ignored, so listeners hear only
        // real transitions.
        if (networkType != mNetworkState) {
            // Only a switch to a connected code in the main process triggers fetchDataPackage; if
            // the compat service is absent, that step is skipped.
            if (networkType != 0 && ApplicationWrapper.getInstance().isMainProcess()) {
                ICompatReverseInvokeService cs = ServiceFacade.get("compatInvoke",ICompatReverseInvokeService.class);
                if(cs != null) {
                    cs.fetchDataPackage();
                }
            }
            // The old value is captured before it is overwritten so that each listener receives
            // both the previous and the new code.
            int preNetworkState = mNetworkState;
            mNetworkState = networkType;
            for (WeakReference<NetworkStateListener> ref : mNetworkListeners) {
                if (ref != null) {
                    NetworkStateListener listener = ref.get();
                    if (listener != null) {
                        listener.onReceiveNetworkState(preNetworkState, mNetworkState, info);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                notifyNetworkChange();
            } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                notifyDateChange();
            }
        }
    }

    public void registerNetworkStateReceiver(NetworkStateListener callback) {
        mNetworkListeners.add(new WeakReference<NetworkStateListener>(callback));
    }

    public void removeDateListener(DateChangeListener listener) {
        // Removes only the first entry whose referent is the given listener, so a listener added
        // twice stays registered once.
        for (int i = 0; i < mDateListeners.size(); i++) {
            WeakReference ref = mDateListeners.get(i);
            if (ref != null && listener == ref.get()) {
                mDateListeners.remove(i);
                break;
            }
        }
    }

    public void unregisterNetworkStateReceiver(NetworkStateListener callback) {
        // Same first-match removal as removeDateListener, applied to the network listener list.
        for (int i = 0; i < mNetworkListeners.size(); i++) {
            WeakReference ref = mNetworkListeners.get(i);
            if (ref != null && callback == ref.get()) {
                mNetworkListeners.remove(i);
                break;
            }
        }
    }
}
