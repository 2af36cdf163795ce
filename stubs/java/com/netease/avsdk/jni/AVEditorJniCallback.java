// Stand-in for the editing engine's JNI callback holder (no engine library here): it keeps the bitmaps and the external bitmap source the engine would read by id.
package com.netease.avsdk.jni;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class AVEditorJniCallback {

    public interface ExtenalBmpCache {
        Bitmap onExtenalBmp(String url);
    }

    private static final AVEditorJniCallback INSTANCE = new AVEditorJniCallback();

    private final Map<String, Bitmap> mCache = new HashMap<>();
    private ExtenalBmpCache mExtenalBmpCache;

    public static AVEditorJniCallback getInstance() {
        return INSTANCE;
    }

    public synchronized void addCache(String id, Bitmap bitmap) {
        mCache.put(id, bitmap);
    }

    public synchronized void setExtenalBmpCache(ExtenalBmpCache cache) {
        mExtenalBmpCache = cache;
    }
}
