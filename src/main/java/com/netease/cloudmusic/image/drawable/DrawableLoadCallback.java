package com.netease.cloudmusic.image.drawable;

import android.graphics.drawable.Drawable;

/**
 * drawable 加载回调
 */
public interface DrawableLoadCallback {
    /**
     * 加载成功时候回调
     */
    void onSuccess(Drawable drawable);

    /**
     * 加载失败时回调
     */
    void onFailure();
}
