/*
 * Runs ScheduledTask instances on a shared handler, persisting through ScheduledTaskStore any task
 * that cannot run or fails. New tasks from addTask are tried once and saved on failure or when the
 * network condition is unmet. When a network change arrives in the main process, a single runnable
 * loads every stored task, deletes expired ones and retries the rest. Stored tasks keep remaining
 * repeats in mCount and failures in mRetryTimes. Both paths post to the same handler, so task
 * execution and store updates from this class run one at a time.
 */
package com.netease.cloudmusic.handler;

import android.net.NetworkInfo;

import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.ArrayList;

/**
 * 1. 通过网络条件(4G, wifi等)控制任务执行
 * 2. 通过网络条件变化执行任务
 * 3. 根据需求加入的次数来执行任务
 */
public class ScheduledTaskManager implements NetworkStateListener {
    private static ScheduledTaskManager instance;
    

    /**
     * Runs once, through getInstance; without an IAppGlobalEventManager no network callbacks
     * arrive and stored tasks are only retried via explicit activeScheduledTasks calls.
     */
    private ScheduledTaskManager() {
        IAppGlobalEventManager eventManager = ServiceFacade.get(IAppGlobalEventManager.class);
        if (eventManager != null) {
            eventManager.registerNetworkStateReceiver(this);
        }
    }
    
    private boolean isExpired(ScheduledTask task){
        // Age is measured from mRecordTime, set at construction and kept through serialization, so
        // with the 30-day default a task is dropped on the first activation after 2,592,000,000
        // ms.
        return (System.currentTimeMillis() - task.mRecordTime) > task.mExpireDuration;
    }
    
    private void scheduleTask(ScheduledTask newTask, boolean isNew){
        // A new task executes once regardless of mCount; only a failure or unmet condition stores
        // it.
        if(isNew){
            if(canSchedule(newTask)){
                boolean success = newTask.execute();
                if(!success){
                    NeteaseMusicUtils.log(TAG, "new task save: schedule failed");
                    saveTask(newTask);
                }
            } else{
                NeteaseMusicUtils.log(TAG, "new task save:can not schedule");
                saveTask(newTask);
            }
        } else{
            NeteaseMusicUtils.log(TAG, ">>> old task scheduled");
            // mRetryTimes starts at 1 and grows by one per failed execution, so after 20 recorded
            // failures it is 21 and the task is deleted without running.
            if(newTask.mRetryTimes > 10 * 2){
                //重试次数过多，删除任务
                NeteaseMusicUtils.log(TAG, "task try 10 times delete, task key: " + newTask.mKey);
                ScheduledTaskStore.getInstance().deleteTask(newTask.mKey);
                return;
            }
            if(canSchedule(newTask)){
                // count is captured first so decrements inside the loop do not shorten it; e.g.
                // mCount 3 with three successes stores 2, then 1, then deletes the row. A failure
                // bumps the retry count and the loop still goes on.
                int count = newTask.mCount;
                for(int i = 0 ; i < count; i ++){
                    boolean success = newTask.execute();
                    if(success){
                        if(newTask.mCount > 1){
                            newTask.mCount --;
                            ScheduledTaskStore.getInstance().updateTaskCount(newTask);
                        }else{
                            ScheduledTaskStore.getInstance().deleteTask(newTask.mKey);
                        }
                    }else{
                        newTask.mRetryTimes ++;
                        ScheduledTaskStore.getInstance().updateTaskRetryTimes(newTask);
                    }
                }
            }
        }
    }
    
    public static synchronized ScheduledTaskManager getInstance() {
        if (instance == null) {
            instance = new ScheduledTaskManager();
        }
        return instance;
    }
    
    /**
     * The table is capped at 500 rows by evicting the oldest before inserting; count keeps the
     * pre-eviction value and is reused below.
     */
    private void saveTask(ScheduledTask newTask){
        int count = ScheduledTaskStore.getInstance().getTaskCount();
        if(count >= 500){
            ScheduledTaskStore.getInstance().deleteOldestTask();
        }
        switch (newTask.mTaskType) {
            case 1: //多次任务
                // Type 1 merges by key: an existing row just gains one repeat and keeps its own
                // content, so identical requests accumulate instead of duplicating.
                ScheduledTask oldTask = ScheduledTaskStore.getInstance().queryTask(newTask.mKey);
                if(oldTask != null){
                    oldTask.mCount += 1;
                    ScheduledTaskStore.getInstance().updateTaskCount(oldTask);
                }else{
                    ScheduledTaskStore.getInstance().insertTask(newTask);
                }
                break;
            case 2: //单次任务
                // Type 2 dedupes by task name rather than key, so only one pending task per name
                // is kept; an empty table skips the lookup. Other types are never stored.
                if(count == 0){
                    ScheduledTaskStore.getInstance().insertTask(newTask);
                } else if(!ScheduledTaskStore.getInstance().hasTask(newTask.getTaskName())){
                    ScheduledTaskStore.getInstance().insertTask(newTask);
                }
                break;

            default:
                break;
        }
    }
    
    public void activeScheduledTasks(){
        NeteaseMusicUtils.log(TAG, ">>>> activeScheduledTasks");
        HandlerHolder holder = HandlerHolder.INSTANCE;
        // Removing the pending runnable first leaves at most one activation queued when several
        // network changes arrive close together.
        holder.getHandler().removeCallbacks(activeTasksRunnable);
        holder.getHandler().post(activeTasksRunnable);
    }
    
    /**
     * Unknown conditions fall through as schedulable.
     */
    public boolean canSchedule(ScheduledTask newTask){
        boolean can = true;
        switch (newTask.mActiveCondition) {
            case 1:
                can = NeteaseMusicUtils.isNetworkAvailable();
                break;
            case 2: //wifi+4G
                can = DeviceInfoUtils.isMobileNetwork() || DeviceInfoUtils.isWifiNetwork();
                break;
            case 3: //仅wifi
                can = DeviceInfoUtils.isWifiNetwork();
                break;
            default:
                break;
        }
        return can;
    }

    public void addTask(ScheduledTask task){
        final ScheduledTask newTask = task;
        // Callers may be on any thread; scheduling happens on the handler.
        HandlerHolder.INSTANCE.getHandler().post(new Runnable() {
            @Override
            public void run() {
                scheduleTask(newTask, true);
            }
        });
    }

    @Override
    public void onReceiveNetworkState(int networkType, int previousState, NetworkInfo networkInfo) {
        if (ApplicationWrapper.getInstance().isMainProcess()) {
            // Activation happens only when the previous state value is 1 or 2.
            if (previousState == 1 || previousState == 2){
                activeScheduledTasks();
            }
        }
    }

    private Runnable activeTasksRunnable = new Runnable() {
        @Override
        public void run() {
            int size = ScheduledTaskStore.getInstance().getTaskCount();
            if(size == 0){
                NeteaseMusicUtils.log(TAG, "activeScheduledTasks: no tasks.");
                return;
            }
            NeteaseMusicUtils.log(TAG, "activeScheduledTasks: tasks size: " + size);
            ArrayList<ScheduledTask> list = ScheduledTaskStore.getInstance().queryAllTasks();
            for(ScheduledTask task : list){
                // Null entries come from rows readTask could not rebuild; debug builds fail
                // loudly, release builds skip them.
                if (task == null){
                    if(DebugUtils.isDebuggable()){
                        throw new RuntimeException("TaskScheduleManager deserialize failed");
                    }
                    continue;
                }
                if(isExpired(task)){
                    ScheduledTaskStore.getInstance().deleteTask(task.mKey);
                    continue;
                }
                NeteaseMusicUtils.log(TAG, "doSchedule >>> type: " + task.mTaskType + ", key: " + task.mKey + ", count: " + task.mCount + ", tryTimes: " + task.mRetryTimes + ", content: " + task.mContent);
                scheduleTask(task, false);
            }
        }
    };

    private static final String TAG = "TaskScheduleManager";
}
