package com.netease.cloudmusic.appground;

import android.app.Activity;

/**
 * Static calls for the app's foreground state, answered by the ground manager.
 */
public class AppGroundManager3 {

    private static AppGroundManager manager() {
        return AppGroundManager.getInstance();
    }

    public static void addListener(AppGroundListener listener) {
        manager().addAppGroundListener(listener, true);
    }

    public static void registerListener(AppGroundListener listener) {
        addListener(listener);
    }

    public static void register(AppGroundListener listener) {
        addListener(listener);
    }

    public static Activity getCurrentActivity() {
        return manager().getCurrentActivity().get();
    }

    /** The class name of the activity in front, or null. */
    public static String getCurrentPage() {
        return manager().getCurrentActivityName();
    }

    public static boolean isForeground() {
        return manager().isForeground();
    }

    public static boolean isAppForeground() {
        return isForeground();
    }

    /** Tells the listener the state the app is in now. */
    public static void notifyMessage(AppGroundListener listener) {
        if (isForeground()) {
            listener.onAppForeground(getCurrentActivity());
        } else {
            listener.onAppBackground(getCurrentActivity());
        }
    }
}
