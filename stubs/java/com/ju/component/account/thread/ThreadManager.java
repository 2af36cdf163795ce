// Stand-in for the partner TV account SDK's network thread manager (not served): runs each task on a shared worker pool.
package com.ju.component.account.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
