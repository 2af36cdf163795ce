/*
 * Tracks whether the app is in the foreground, shares that state across processes through
 * AppStateStore, and notifies AppGroundListener instances on each switch. An activity resume marks
 * the app visible at once and reports foreground if the app was in the background. Activity pause
 * and stop, and the process lifecycle observer, instead schedule a delayed check. That check
 * reports background only if the shared visible and paused flags and the observer's paused flag
 * all still agree. Only one check is pending at a time, and other processes learn of changes
 * through a shared-preference listener on two AppStateStore keys.
 */
package com.netease.cloudmusic.appground;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.DebugUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AppGroundManager implements IAppGroundManager {

    private static final String TAG = "AppGroundManager";

    /**
     * Delay in milliseconds before a pause counts as going to the background; stops use shorter
     * delays.
     */
    private static final int CHECK_DELAY = 10000;

    private static AppGroundManager INSTANCE = new AppGroundManager();
    /**
     * The no-argument Handler binds to the Looper of the thread that runs the static initializer
     * creating the singleton, so every check is posted there.
     */
    private final Handler mHandler = new Handler();
    private final List<AppGroundListener> mAppGroundListeners = new CopyOnWriteArrayList<>();
    private final ApplicationObserver mApplicationObserver = new ApplicationObserver();
    /**
     * Zero means no background period is open; setIsBackground uses it to measure the last period
     * into mBackgroundDuration.
     */
    private long mBackgroundStartTime;
    private long mBackgroundDuration;
    /**
     * Strong reference to the last resumed activity, cleared only when that same activity stops.
     */
    private Activity currentActivity;
    /**
     * The single pending background check, or null; both checkBackground and onActivityResumed
     * remove it from the handler before dropping it.
     */
    private Runnable mAppGroundCheck;

    private final SharedPreferences.OnSharedPreferenceChangeListener mVisibleListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    // A change to the shared visible flag, which another process may have made,
                    // opens or closes a background period here too.
                    if ("FOREGROUND_ACTIVITY_VISUAL".equals(key)) {
                        setIsBackground(!isActivityVisual());
                    }
                    if ("FOREGROUND_STATUS_NOTIFY".equals(key)) {
                        // Reads the combined foreground state once and reports it to each listener
                        // through the multi-process callbacks.
                        boolean isForeground = AppStateStore.isForegroundInAnyProcess();
                        synchronized (mAppGroundListeners) {
                            for (final AppGroundListener listener : mAppGroundListeners) {
                                if (listener != null) {
                                    if (isForeground) {
                                        listener.onAppForegroundWithMultiProcess();
                                    } else {
                                        listener.onAppBackgroundWithMultiProcess();
                                    }
                                }
                            }
                        }
                    }
                }
            };

    private AppGroundManager() {
        ArrayList<String> list = new ArrayList<>();
        list.add("FOREGROUND_ACTIVITY_VISUAL");
        list.add("FOREGROUND_STATUS_NOTIFY");
        AppStateStore.registerPreferenceListener(mVisibleListener, list);

        logActivityLifecycle("init AppGroundManager, progress:" + ApplicationWrapper.getInstance().getProcess(), null);

        //非主进程根据共享状态初始化前后台
        if (!ApplicationWrapper.getInstance().isMainProcess()) {
            setIsBackground(!isActivityVisual());
        }

        // Process-level pause and stop also schedule background checks through this observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mApplicationObserver);
    }

    private void checkBackground(final Activity pausedActivity, long delay) {
        logActivityLifecycle("checkBackground, delay :" + delay, pausedActivity);
        // Replaces any pending check, so the latest call's delay decides when the check runs; for
        // example, a stop after a pause cancels the 10000 ms check and schedules a 1000 ms one
        // instead.
        if (mAppGroundCheck != null) {
            mHandler.removeCallbacks(mAppGroundCheck);
            mAppGroundCheck = null;
        }
        // Only a weak reference is held while the check waits, so listeners may receive null for
        // the activity.
        final WeakReference<Activity> reference = new WeakReference<>(pausedActivity);
        mAppGroundCheck = new Runnable() {
            @Override
            public void run() {
                // All three flags must still hold. A later resume sets the visible flag and clears
                // the shared paused flag, and a process resume or start clears the observer flag;
                // any of these keeps the app in the foreground.
                if (isActivityVisual() && isActivityPause() && mApplicationObserver.isPaused()) {
                    // Clearing the visible flag before notifying makes a repeated check fail its
                    // first condition instead of reporting background twice.
                    setActivityVisual(false);
                    onAppBackground(reference);
                } else {
                    logActivityLifecycle("still foreground :" + delay, reference.get());
                }
                mAppGroundCheck = null;
            }
        };
        mHandler.postDelayed(mAppGroundCheck, delay);
    }

    public static AppGroundManager getInstance() {
        return INSTANCE;
    }

    private boolean isActivityPause() {
        return AppStateStore.isPaused();
    }

    private void logActivityLifecycle(String log, @Nullable Activity activity) {
        if (DebugUtils.isDebuggable()) {
            String activityName = "null";
            if (activity != null) {
                activityName = activity.getClass().getSimpleName();
            }
            log += " :" + activityName;
        }
    }

    private void setActivityPause(boolean isPause, Activity pausedActivity) {
        int curPid = android.os.Process.myPid();
        if (isPause) {
            // A pause is recorded only when the pid stored in AppStateStore equals this process's
            // pid; otherwise the shared paused flag is left unchanged.
            if (AppStateStore.getPausedPid() == curPid) {
                AppStateStore.setPaused(true);
                logActivityLifecycle("setActivityPause success, same Pid:" + curPid, pausedActivity);
            } else {
                // not current process resumed.
                logActivityLifecycle("setActivityPause fail, not same Pid:" + curPid, pausedActivity);
            }
        } else {
            logActivityLifecycle("setActivityResume success curPid:" + curPid, pausedActivity);
            // A resume records this process's pid and clears the shared paused flag.
            AppStateStore.setResumedPid(curPid);
            AppStateStore.setPaused(false);
        }
    }

    private void setActivityVisual(boolean visual) {
        AppStateStore.setActivityVisual(visual);
    }

    private void setIsBackground(boolean isBackground) {
        if (isBackground) {
            mBackgroundStartTime = System.currentTimeMillis();
        } else if (mBackgroundStartTime != 0) {
            // Clamped at zero in case the clock moved backwards; for example, a start of 1000 and
            // a current time of 4500 give 3500 ms. A switch to foreground with no open period
            // keeps the previous duration.
            mBackgroundDuration = Math.max(0, System.currentTimeMillis() - mBackgroundStartTime);
            mBackgroundStartTime = 0;
        }
        logActivityLifecycle("setIsBackground：" + isBackground + ", mBackgroundDuration：" + mBackgroundDuration, currentActivity);
    }

    @Override
    public void addAppGroundListener(AppGroundListener listener) {
        addAppGroundListener(listener, false);
    }

    @Override
    public long getBackgroundDuration() {
        return mBackgroundDuration;
    }

    @Override
    public WeakReference<Activity> getCurrentActivity() {
        // Returns a new WeakReference on each call, holding null when no activity is current.
        return new WeakReference<>(currentActivity);
    }

    @Nullable
    @Override
    public String getCurrentActivityName() {
        return currentActivity == null ? null : currentActivity.getClass().getName();
    }

    public boolean isActivityVisual() {
        return AppStateStore.isActivityVisual();
    }

    @Override
    public boolean isBackground() {
        return !isForeground();
    }

    @Override
    public boolean isForeground() {
        // Foreground means the shared visible flag is set, whichever process set it.
        return isActivityVisual();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setActivityPause(true, activity);
        logActivityLifecycle("onActivityPaused", activity);
        checkBackground(activity, CHECK_DELAY);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logActivityLifecycle("onActivityResumed", activity);
        setActivityPause(false, activity);
        // Read before the visible flag is set; read afterwards it would always say foreground, and
        // onAppForeground would never fire.
        boolean wasBackground = isBackground();
        setActivityVisual(true);

        // A resume within the delay cancels the pending check, so a quick switch between
        // activities never reports background.
        if (mAppGroundCheck != null) {
            mHandler.removeCallbacks(mAppGroundCheck);
            mAppGroundCheck = null;
        }
        currentActivity = activity;
        if (wasBackground) {
            onAppForeground(activity);
        } else {
            logActivityLifecycle("still foreground", activity);
        }
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    public void onAppBackground(WeakReference<Activity> lastPausedActivity) {
        setIsBackground(true);
        // Also updates the shared foreground flag that other processes read.
        AppStateStore.setForeground(false);
        synchronized (mAppGroundListeners) {
            Activity activity = lastPausedActivity.get();
            for (AppGroundListener listener : mAppGroundListeners) {
                if (listener != null) {
                    listener.onAppBackground(activity);
                }
            }
        }
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    public void onAppForeground(Activity lastResumedActivity) {
        setIsBackground(false);
        AppStateStore.setForeground(true);
        synchronized (mAppGroundListeners) {
            for (AppGroundListener listener : mAppGroundListeners) {
                if (listener != null) {
                    listener.onAppForeground(lastResumedActivity);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityLifecycle("onActivityStop", activity);
        // Only the current activity is cleared, so a late stop of an earlier activity does not
        // drop the newer one.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
        // Schedules a shorter 1000 ms check, which replaces any longer check left by the pause.
        checkBackground(activity, 1000);
    }

    @Override
    public void removeAppGroundListener(AppGroundListener listener) {
        synchronized (mAppGroundListeners) {
            mAppGroundListeners.remove(listener);
        }
    }


    @Override
    public void addAppGroundListener(AppGroundListener listener, boolean checkUnique) {
        // A null listener throws in debuggable builds and is ignored otherwise.
        if (listener == null) {
            if (DebugUtils.isDebuggable()) {
                throw new RuntimeException("AppGroundListener null");
            }
            return;
        }
        synchronized (mAppGroundListeners) {
            // With checkUnique, the contains test (which uses equals) and the add run under one
            // lock, so two adds of equal listeners cannot both insert.
            if (!checkUnique || !mAppGroundListeners.contains(listener)) {
                mAppGroundListeners.add(listener);
            }
        }
    }

    private class ApplicationObserver implements LifecycleObserver {

        /**
         * Starts true, so a check that runs before the first process start or resume event can
         * pass this condition.
         */
        private boolean paused = true;

        public boolean isPaused() {
            return paused;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            paused = true;
            // currentActivity may already be null here, and the check then passes null to
            // listeners.
            checkBackground(currentActivity, CHECK_DELAY);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            paused = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            paused = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            paused = true;
            // A process stop uses the shortest delay, 500 ms.
            checkBackground(currentActivity, 500);
        }
    }

}
