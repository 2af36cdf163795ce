/*
 * Keeps one process-wide instance that passes configuration-change and memory callbacks on to
 * registered AppComponentCallbacks, and forwards date and network listener calls directly to the
 * CloudMusicReceiver singleton. Callbacks live in a copy-on-write list, and its add, remove and
 * dispatch loops also lock on that list. A callback that registers or unregisters during dispatch
 * does not change the iteration in progress, and other threads wait until the dispatch ends.
 */
package com.netease.cloudmusic.appground;

import android.content.res.Configuration;

import com.netease.cloudmusic.core.CloudMusicReceiver;
import com.netease.cloudmusic.core.listener.DateChangeListener;
import com.netease.cloudmusic.core.listener.NetworkStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * app全局事件管理类
 */
class AppGlobalEventManager implements IAppGlobalEventManager {

    /**
     * Created eagerly when the class loads, and getInstance always returns this object.
     */
    private static AppGlobalEventManager INSTANCE = new AppGlobalEventManager();

    /**
     * Duplicates are allowed: a callback added twice receives each event twice, and each remove
     * drops one occurrence.
     */
    private final List<AppComponentCallbacks> mAppComponentCallbacks = new CopyOnWriteArrayList<>();

    private AppGlobalEventManager() {
    }

    public static AppGlobalEventManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addComponentCallBackListener(AppComponentCallbacks callback) {
        synchronized (mAppComponentCallbacks) {
            mAppComponentCallbacks.add(callback);
        }
    }

    @Override
    public void addDateListener(DateChangeListener dateChangeListener) {
        // The date and network methods keep no state here; registration lives in
        // CloudMusicReceiver.
        CloudMusicReceiver.getInstance().addDateListener(dateChangeListener);
    }

    @Override
    public int getNetworkState() {
        return CloudMusicReceiver.getInstance().getNetworkState();
    }

    @Override
    public boolean isNetworkAvailable() {
        return CloudMusicReceiver.getInstance().isNetworkAvailable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        synchronized (mAppComponentCallbacks) {
            for (AppComponentCallbacks callback : mAppComponentCallbacks) {
                // Null entries are skipped so they do not stop the rest of the dispatch.
                if (callback != null) {
                    callback.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        synchronized (mAppComponentCallbacks) {
            for (AppComponentCallbacks callback : mAppComponentCallbacks) {
                if (callback != null) {
                    callback.onLowMemory();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        synchronized (mAppComponentCallbacks) {
            for (AppComponentCallbacks callback : mAppComponentCallbacks) {
                if (callback != null) {
                    // The trim level is passed on unchanged to every callback.
                    callback.onTrimMemory(level);
                }
            }
        }
    }

    @Override
    public void registerNetworkStateReceiver(NetworkStateListener listener) {
        CloudMusicReceiver.getInstance().registerNetworkStateReceiver(listener);
    }

    @Override
    public void removeComponentCallBackListener(AppComponentCallbacks callback) {
        synchronized (mAppComponentCallbacks) {
            mAppComponentCallbacks.remove(callback);
        }
    }

    @Override
    public void removeDateListener(DateChangeListener dateChangeListener) {
        CloudMusicReceiver.getInstance().removeDateListener(dateChangeListener);
    }

    @Override
    public void unregisterNetworkStateReceiver(NetworkStateListener listener) {
        CloudMusicReceiver.getInstance().unregisterNetworkStateReceiver(listener);
    }


}
