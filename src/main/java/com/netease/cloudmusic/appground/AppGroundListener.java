package com.netease.cloudmusic.appground;

import android.app.Activity;

/**
 * Told when the app goes to the background or comes back. The multi-process calls come when the
 * state changes in another of the app's processes; their default bodies are in AppGroundCallbacks.
 */
public interface AppGroundListener {
    void onAppBackground(Activity activity);

    void onAppForeground(Activity activity);

    default void onAppBackgroundWithMultiProcess() {
        AppGroundCallbacks.dispatchBackground(this);
    }

    default void onAppForegroundWithMultiProcess() {
        AppGroundCallbacks.dispatchForeground(this);
    }
}
