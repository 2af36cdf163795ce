/*
 * Offers app-wide statics for running work: a shared pool for background tasks and a main-looper
 * handler for delayed posts on the UI thread.
 */
package com.netease.nmvideocreator.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CheckResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * A SynchronousQueue holds no tasks, so each task must be handed straight to a thread rather
     * than wait in a queue.
     */
    public static final ExecutorService executor = new TracingThreadPoolExecutor(
            4,
            2000,
            60L,
            TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>()
    );

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The runnable runs on the main thread after the delay, not on the pool.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Exceptions thrown by the task are not rethrown; check the returned Future.
     */
    @CheckResult(
            suggest = "调用submitTask方法时，产生的异常并不会主动抛出，请勿忽略返回的Future"
    )
    @Deprecated
    public static Future submit(final Runnable runnable) {
        return executor.submit(runnable);
    }
}
