/*
 * Broadcast action strings for rotating each kind of log file, built when the interface
 * initializes by prefixing the package name from AppUtils, so every action string carries this
 * app's package name.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.utils.AppUtils;

public interface LogRotateActions {

    /**
     * 日志轮切广播消息
     */
    String rotateLogAction = AppUtils.getPackageName() + ".action.ROTATE_LOGFILE";
    /**
     * MAM日志轮切广播消息
     */
    String rotateMamLogAction = AppUtils.getPackageName() + ".action.ROTATE_MAM_LOGFILE";

    /**
     * Monitor日志轮切广播消息
     */
    String rotateMonitorLogAction = AppUtils.getPackageName() + ".action.ROTATE_MONITOR_LOGFILE";

    /**
     * 实时日志轮切广播消息
     */
    String rotateRealtimeLogAction = AppUtils.getPackageName() + ".action.ROTATE_REALTIME_LOGFILE";
}
