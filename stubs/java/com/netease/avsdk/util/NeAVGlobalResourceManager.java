// Stand-in for the editing engine's shared-resource manager (no engine library here): it only counts the renderers that hold the shared resources.
package com.netease.avsdk.util;

import android.content.Context;

public class NeAVGlobalResourceManager {

    private static NeAVGlobalResourceManager sInstance;

    private int mRefCount;

    public static synchronized NeAVGlobalResourceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NeAVGlobalResourceManager();
        }
        return sInstance;
    }

    public synchronized void retain() {
        mRefCount++;
    }

    public synchronized void release() {
        if (mRefCount > 0) {
            mRefCount--;
        }
    }
}
