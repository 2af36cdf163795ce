/*
 * Serializes load bookkeeping. execute2 queues runnables on a one-thread pool, so they run one at
 * a time, in submission order, on that worker rather than the main thread. mainExecutor posts to
 * the main looper instead.
 */
package com.netease.cloudmusic.core.load;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainThreadDispatcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };
    private final ThreadPoolExecutor workerPool;

    MainThreadDispatcher() {
        workerPool = new ThreadPoolExecutor(
                1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
        // The thread exits after 30 idle seconds and is recreated on the next execute2.
        workerPool.allowCoreThreadTimeOut(true);
    }

    void execute2(Runnable runnable) {
        workerPool.execute(runnable);
    }
}
