package com.netease.cloudmusic.appground;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities to tell whether the app is in the foreground, and tells listeners
 * when that changes.
 */
public interface IAppGroundManager extends Application.ActivityLifecycleCallbacks {
    void addAppGroundListener(AppGroundListener listener);

    void addAppGroundListener(AppGroundListener listener, boolean checkUnique);

    void removeAppGroundListener(AppGroundListener listener);

    long getBackgroundDuration();

    WeakReference<Activity> getCurrentActivity();

    String getCurrentActivityName();

    boolean isBackground();

    boolean isForeground();
}
