/*
 * Mutable carrier passed to ImageCacheNode.fetch, holding a key, a bitmap, a ResultCallback and an
 * Executor. Each field starts null and is filled only through its setter, so the builder of a
 * request must set every value a node will read. There is no synchronization, so set the fields
 * before the request is shared across threads.
 */
package com.netease.cloudmusic.core.image.maincolor3;

import android.graphics.Bitmap;

import com.netease.cloudmusic.core.image.maincolor2.ResultCallback;

import java.util.concurrent.Executor;

public final class ImageRequest2 {

    private String key;
    private Bitmap bitmap;
    private ResultCallback callback;
    private Executor executor;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Executor getExecutor() {
        return executor;
    }

    public String getKey() {
        return key;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
