/*
 * Package-private singleton that reports identifier support as unavailable. It answers init by
 * calling the listener's onFailed and returning a fixed code.
 */
package com.netease.cloudmusic.utils.oaid;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

class OaidSdkHelper {
    public interface OnIdsListener {
        void onFailed();
    }

    private AtomicBoolean inProgress = new AtomicBoolean(false);

    private static class InstanceHolder {
        private static OaidSdkHelper instance = new OaidSdkHelper();
    }

    public static OaidSdkHelper getInstance() {
        return InstanceHolder.instance;
    }

    private OaidSdkHelper() {

    }

    /**
     * Always false, so OaidProvider takes its unsupported branch and stores an empty identifier.
     */
    @SuppressLint("TryCatchExceptionError")
    boolean isSupported() {
        return false;
    }

    // No SDK is bundled, so initialization always reports failure.
    @SuppressLint("TryCatchExceptionError")
    public int init(Context context, OnIdsListener listener) {
        // onFailed runs on the caller's thread before init returns; a null listener gets no
        // notice.
        if (listener != null) {
            listener.onFailed();
        }
        return 1008612;
    }
}
