/*
 * Keeps a process-wide map from int keys to Surface objects, with every map access synchronized on
 * the single instance. A broadcast with the delete action removes the entry whose key is in its
 * extra. init registers that receiver and releaseAll clears the map and unregisters it, so init
 * must run before releaseAll.
 */
package com.netease.cloudmusic.video.manager.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Surface;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Surface池管理器
 */
public class SurfaceManager {
    private static final java.lang.String TAG = "SurfacePool";
    private static volatile SurfaceManager mInstance;
    /**
     * Plain HashMap, guarded by the synchronized methods of this instance.
     */
    private Map<Integer,Surface> mSurfaces;
    public static final String INTENT_DELETE_KEY = "delete_key";
    public static final String INTENT_DELETE = "delete";
    private BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case INTENT_DELETE:
                    // With no extra, the key defaults to 0, so the entry stored under key 0 is the
                    // one removed.
                    int key = intent.getIntExtra(INTENT_DELETE_KEY,0);
                    // removeSurface takes the instance lock, so this is ordered with the other map
                    // calls.
                    removeSurface(key);
                    break;
            }
        }
    };
    private SurfaceManager() {
        mSurfaces = new HashMap<>();
    }

    public static SurfaceManager getInstance() {
        if (mInstance == null) {
            synchronized(SurfaceManager.class) {
                if (mInstance == null) {
                    mInstance = new SurfaceManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        ApplicationWrapper.getInstance().registerReceiver(mDeleteReceiver,new IntentFilter(INTENT_DELETE));
    }

    public synchronized boolean containSurface(int key) {
        return mSurfaces.containsKey(key);
    }

    public synchronized Surface getSurface(int key) {
        return mSurfaces.get(key);
    }

    public synchronized void putSurface(int key,Surface surface) {
        // An existing surface under the same key is replaced; the old one is only dropped from the
        // map.
        mSurfaces.put(key,surface);
        Log.d(TAG,"putSurface, key: " + key + ", size: " + mSurfaces.size());
    }

    public synchronized void removeSurface(int key) {
        mSurfaces.remove(key);
        Log.d(TAG,"removeSurface, key: " + key + ", size: " + mSurfaces.size());
    }

    public synchronized void releaseAll() {
        mSurfaces.clear();
        // Requires an earlier init: unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        ApplicationWrapper.getInstance().unregisterReceiver(mDeleteReceiver);
    }

}
