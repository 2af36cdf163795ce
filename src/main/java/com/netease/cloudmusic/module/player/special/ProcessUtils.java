package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.utils.quality.BitrateNormalizer;

/**
 * 播放进程工具类
 */
public class ProcessUtils {
    /**
     * Stays 0 until assigned, so isMainProcess depends on it being set first.
     */
    public static int mainPid;

    /**
     * Set by the play service when it starts in its process; 0 before that.
     */
    public static int playProcessPid;

    private static int getProcessKey(int pid) {
        return BitrateNormalizer.INSTANCE.normalizeBitrate(pid);
    }

    /**
     * mainPid和android.os.Process.myPid() 比较判断是否是主进程
     */
    public static boolean isMainProcess() {
        return mainPid == android.os.Process.myPid();
    }

    /**
     * Whether this process runs the play service.
     */
    public static boolean isPlayProcess() {
        return playProcessPid == android.os.Process.myPid();
    }

    /**
     * 判断两个值归一化后是否相同
     */
    public static boolean isSameProcess(int pidA, int pidB) {
        // Compares normalized keys, so two different pids can compare equal.
        return getProcessKey(pidA) == getProcessKey(pidB);
    }
}
