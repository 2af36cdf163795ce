package com.netease.cloudmusic.service.upgrade;

/**
 * Progress of one UpgradeTask, reported until the task is cancelled.
 */
public interface UpgradeTaskListener {

    void preUpgrade(UpgradeTask task);

    void updateProcess(UpgradeTask task);

    void updateTotalProcess(UpgradeTask task);

    void completeUpgrade(UpgradeTask task);

    void failureUpgrade(UpgradeTask task, Throwable throwable);
}
