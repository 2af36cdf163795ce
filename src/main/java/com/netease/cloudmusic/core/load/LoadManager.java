/*
 * Process-wide entry point for loading. init builds the single instance with one
 * MainThreadDispatcher, which is shared by the LoadProcessor and every LoadTask. load wraps
 * transactions in an unstarted LoadTask, and nothing runs until LoadTask.start.
 */
package com.netease.cloudmusic.core.load;

import android.content.Context;

import com.netease.cloudmusic.utils.AppUtils;

import java.util.Collections;
import java.util.List;

public class LoadManager {

    private static LoadManager instance;
    private static final Object lock = new Object();

    public static LoadManager getInstance() {
        // init and getInstance share one lock. Calling getInstance before init throws.
        synchronized (lock) {
            if (instance == null) {
                throw new IllegalStateException("LoadManager is not initialized.");
            }
            return instance;
        }
    }

    public static void init(Context context, ExecutorPool configs) {
        synchronized (lock) {
            // A second init throws only in debuggable builds. Otherwise it replaces the instance,
            // and tasks made earlier keep the old manager and processor.
            if (instance != null && AppUtils.isDebuggable()) {
                throw new IllegalStateException("LoadManager is already initialized.");
            }
            instance = new LoadManager(context, configs);
        }
    }

    private LoadProcessor processor;
    private MainThreadDispatcher dispatcher;

    private LoadManager(Context context, ExecutorPool pool) {
        dispatcher = new MainThreadDispatcher();
        // Only the application context reaches the processor, which uses it for broadcasts.
        processor = new LoadProcessor(context.getApplicationContext(), pool, dispatcher);
    }

    public LoadTask load(String name, LoadTransaction transaction) {
        return load(name, Collections.singletonList(transaction));
    }

    public LoadTask load(String name, List<LoadTransaction> transactions) {
        return new LoadTask(this, name, transactions);
    }

    MainThreadDispatcher getDispatcher() {
        return dispatcher;
    }

    LoadProcessor getProcessor() {
        return processor;
    }
}
