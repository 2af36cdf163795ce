/*
 * Creates each listed startup task by reflection, in list order, and either runs it at once or
 * posts it to the given handler, as the task's runImmediately decides.
 */
package com.netease.cloudmusic.feature.startup;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartupRunner {
    /**
     * The order matters: NetworkTask runs inline first, and the other two are posted in this
     * order. Each class needs a public no-argument constructor for newInstance.
     */
    private static final List<Class> tasks = new ArrayList<>(Arrays.asList(new Class[]{NetworkTask.class, AppInitTask.class, AppForegroundJob.class}));
    private Handler handler;

    public StartupRunner(Handler handler) {
        this.handler = handler;
    }

    private void runTask(StartupTask task) {
        if (task.runImmediately()) {
            task.run();
        } else {
            handler.post(task);

        }
    }

    public void startAll() {
        try {
            for (int i = 0; i < tasks.size(); i++) {
                runTask((StartupTask) tasks.get(i).newInstance());
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
