package com.netease.cloudmusic.image.drawable;

/**
 * bitmap 加载回调
 */
public interface BitmapLoadCallback {

    /**
     * 加载成功时候回调
     */
    void onSuccess(CloseableBitmap2 closeableBitmap);

    /**
     * 加载失败时回调
     */
    void onFailure();
}
