package com.netease.cloudmusic.appground;

import android.app.Activity;

/**
 * The default bodies of {@link AppGroundListener}'s calls, for listeners that hand a call back to
 * them: a listener that only follows its own process ignores the other processes' changes, and a
 * listener with nothing to do on a change does nothing.
 */
public final class AppGroundCallbacks {
    private AppGroundCallbacks() {
    }

    public static void dispatchBackground(AppGroundListener listener) {
    }

    public static void dispatchForeground(AppGroundListener listener) {
    }

    public static void onAppBackground(AppGroundListener listener, Activity activity) {
    }

    public static void onAppForeground(AppGroundListener listener, Activity activity) {
    }
}
