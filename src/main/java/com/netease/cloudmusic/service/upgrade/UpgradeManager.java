/*
 * Processes a queue of local song ids in order. onUpgradeCommand sets the run state and calls
 * next, next builds and starts the task for the head id, and the task listener's complete or
 * failure callback advances the queue through onTaskEnd. The total, complete and success counters
 * travel on every broadcast. Interrupt and network pause cancel the running task and save the
 * queue to shared preferences, which resume-from-interrupt reads back. onNetworkChanged turns
 * Wi-Fi loss into a pause and its return into a resume.
 */
package com.netease.cloudmusic.service.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Upgrades local song files, one UpgradeTask at a time, to a target quality. The ids still to do
 * are stored, so a run cut off by the process (interrupt) can resume later. Progress and results
 * go out as broadcasts of UPGRADE_PROGRESS_ACTION.
 */
public class UpgradeManager {

    public static final String UPGRADE_PROGRESS_ACTION = "UPGRADE_PROGRESS_ACTION";

    /** The commands LocalMusicTaskService hands on. */
    public enum UpgradeTaskCommand {
        UPGRADE_TOTAL_START,
        UPGRADE_TOTAL_RESUME,
        UPGRADE_TOTAL_RESUME_FROM_INTERRUPT,
        UPGRADE_TOTAL_INTERRUPT,
        UPGRADE_NETWORK_PAUSE,
        UPGRADE_SHOW_RESULT,
        UPGRADE_TOTAL_COMPLETE,
        UPGRADE_TOTAL_DESTROY,
        UPGRADE_TOTAL_LOGOUT
    }

    /** Why a song can't be upgraded (PrivilegeUtils.getSongState). */
    public enum UpgradeTaskState {
        privateCloudSong,
        canPlayCanNotDownload,
        offlineArea,
        offlineAll,
        getNoTargetQ,
        notPay,
        notAvailable
    }

    private static UpgradeManager instance;
    /**
     * Static, so it outlives the instance reset by destroy or logout; isUpgrading still needs a
     * live instance.
     */
    private static UpgradeTaskCommand runState;

    private final Context context;
    /**
     * The head is the id being worked on. It leaves only when its task ends or cannot be built,
     * and stopCurrent does not remove it.
     */
    private final LinkedList<Long> pendingIds = new LinkedList<>();
    private int targetQuality;
    private int totalCount;
    private int successCount;
    private int completeCount;
    private UpgradeTask currentTask;

    /**
     * Only a completed task counts as a success; completion and failure both end the task and move
     * the queue on.
     */
    private final UpgradeTaskListener taskListener = new UpgradeTaskListener() {
        @Override
        public void preUpgrade(UpgradeTask task) {
        }

        @Override
        public void updateProcess(UpgradeTask task) {
        }

        @Override
        public void updateTotalProcess(UpgradeTask task) {
            sendBroadcast(runState, task.getDownloadPercent());
        }

        @Override
        public void completeUpgrade(UpgradeTask task) {
            successCount++;
            onTaskEnd();
        }

        @Override
        public void failureUpgrade(UpgradeTask task, Throwable throwable) {
            onTaskEnd();
        }
    };

    private UpgradeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used, and only its application context is kept.
     */
    public static synchronized UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager(context);
        }
        return instance;
    }

    /** A run is going on (started or resumed, not stopped). */
    public static boolean isUpgrading() {
        return instance != null && (runState == UpgradeTaskCommand.UPGRADE_TOTAL_START || runState == UpgradeTaskCommand.UPGRADE_TOTAL_RESUME
                || runState == UpgradeTaskCommand.UPGRADE_TOTAL_RESUME_FROM_INTERRUPT);
    }

    /** A run was cut off and its remaining ids are stored. */
    public static boolean isInterupted() {
        return getPreference().getBoolean("interrupted", false);
    }

    private static SharedPreferences getPreference() {
        return NeteaseMusicApplication.getInstance().getSharedPreferences("localmusic_upgrade_task_recorder", Context.MODE_PRIVATE);
    }

    public Bundle buildUpgradeBuddle(UpgradeTaskCommand command) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UPGRADE_COMMAND", command);
        return bundle;
    }

    public synchronized void onUpgradeCommand(Bundle bundle) {
        UpgradeTaskCommand command = (UpgradeTaskCommand) bundle.getSerializable("UPGRADE_COMMAND");
        if (command == null) {
            return;
        }
        switch (command) {
            case UPGRADE_TOTAL_START:
                // Only Long elements of a Collection are queued; anything else is dropped and does
                // not count in the total. Without a quality extra, the previous target quality
                // stays.
                Serializable ids = bundle.getSerializable("UPGRADE_MUSIC_IDS");
                pendingIds.clear();
                if (ids instanceof Collection) {
                    for (Object id : (Collection<?>) ids) {
                        if (id instanceof Long) {
                            pendingIds.add((Long) id);
                        }
                    }
                }
                targetQuality = bundle.getInt("UPGRADE_TARGET_QUALITY", targetQuality);
                totalCount = pendingIds.size();
                successCount = 0;
                completeCount = 0;
                runState = command;
                next();
                break;
            case UPGRADE_TOTAL_RESUME:
                // Starts a task only when none is running, so a repeated resume does not start a
                // second one.
                runState = command;
                if (currentTask == null) {
                    next();
                }
                break;
            case UPGRADE_TOTAL_RESUME_FROM_INTERRUPT:
                restore();
                runState = command;
                next();
                break;
            case UPGRADE_TOTAL_INTERRUPT:
            case UPGRADE_NETWORK_PAUSE:
                runState = command;
                stopCurrent();
                // Both commands stop the task and save the queue, but only an interrupt sets the
                // flag isInterupted reads; a network pause resumes through onNetworkChanged
                // instead.
                store(command == UpgradeTaskCommand.UPGRADE_TOTAL_INTERRUPT);
                break;
            case UPGRADE_SHOW_RESULT:
                sendBroadcast(command, 0);
                break;
            case UPGRADE_TOTAL_COMPLETE:
                runState = command;
                getPreference().edit().clear().apply();
                sendBroadcast(command, 0);
                break;
            case UPGRADE_TOTAL_DESTROY:
            case UPGRADE_TOTAL_LOGOUT:
                runState = command;
                stopCurrent();
                pendingIds.clear();
                getPreference().edit().clear().apply();
                // The next getInstance builds a fresh manager with zero counters, while runState
                // keeps this command.
                instance = null;
                break;
        }
    }

    /** Without Wi-Fi a running upgrade pauses; it goes on once Wi-Fi is back. */
    public void onNetworkChanged(NetworkInfo info) {
        boolean wifi = info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
        if (!wifi && isUpgrading()) {
            onUpgradeCommand(buildUpgradeBuddle(UpgradeTaskCommand.UPGRADE_NETWORK_PAUSE));
        } else if (wifi && runState == UpgradeTaskCommand.UPGRADE_NETWORK_PAUSE) {
            onUpgradeCommand(buildUpgradeBuddle(UpgradeTaskCommand.UPGRADE_TOTAL_RESUME));
        }
    }

    /**
     * Ids with no buildable task count as complete but not successful. Example: with ids 7, 8 and
     * 9, where 7 succeeds, 8 gives no task and 9 fails, the run ends with total 3, complete 3 and
     * success 1. An empty queue finishes through a nested onUpgradeCommand, which works because
     * the instance lock is reentrant.
     */
    private void next() {
        while (!pendingIds.isEmpty()) {
            LocalMusicInfo info = LocalMusicRepository.getInstance().getLocalMusic(pendingIds.peek());
            currentTask = UpgradeTask.newInstance(context, info, targetQuality, taskListener);
            if (currentTask != null) {
                currentTask.doExecute();
                return;
            }
            pendingIds.poll();
            completeCount++;
        }
        currentTask = null;
        onUpgradeCommand(buildUpgradeBuddle(UpgradeTaskCommand.UPGRADE_TOTAL_COMPLETE));
    }

    /**
     * Continues only while the state is still a running one, so a pause that arrives during the
     * task holds the queue.
     */
    private synchronized void onTaskEnd() {
        pendingIds.poll();
        completeCount++;
        currentTask = null;
        sendBroadcast(runState, 0);
        if (isUpgrading()) {
            next();
        }
    }

    private void stopCurrent() {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * Example: a queue of 8 and 9 is stored as the ids string 8,9, together with the quality and
     * the three counters.
     */
    private void store(boolean interrupted) {
        StringBuilder ids = new StringBuilder();
        for (Long id : pendingIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        getPreference().edit().putBoolean("interrupted", interrupted).putString("ids", ids.toString())
                .putInt("quality", targetQuality).putInt("total", totalCount).putInt("success", successCount)
                .putInt("complete", completeCount).apply();
    }

    private void restore() {
        SharedPreferences preference = getPreference();
        pendingIds.clear();
        // Blank pieces are skipped; a malformed piece makes parseLong throw.
        for (String id : preference.getString("ids", "").split(",")) {
            if (!id.isEmpty()) {
                pendingIds.add(Long.parseLong(id));
            }
        }
        targetQuality = preference.getInt("quality", targetQuality);
        totalCount = preference.getInt("total", pendingIds.size());
        successCount = preference.getInt("success", 0);
        completeCount = preference.getInt("complete", 0);
        // Clears only the flag. The ids and counters stay until complete, destroy or logout clears
        // them, or the next stop overwrites them.
        preference.edit().putBoolean("interrupted", false).apply();
    }

    private void sendBroadcast(UpgradeTaskCommand command, long percent) {
        Intent intent = new Intent(UPGRADE_PROGRESS_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("UPGRADE_COMMAND", command);
        intent.putExtra("UPGRADE_TOTAL", totalCount);
        intent.putExtra("UPGRADE_COMPLETE", completeCount);
        intent.putExtra("UPGRADE_SUCCESS", successCount);
        intent.putExtra("UPGRADE_PERCENT", percent);
        context.sendBroadcast(intent);
    }
}
