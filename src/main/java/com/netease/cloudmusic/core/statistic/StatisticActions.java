/*
 * Holds an intent action string made from the app package name plus a fixed suffix.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.utils.AppUtils;

public class StatisticActions {

    /**
     * 设置查看内置统计日志地址
     */
    public final static String VIEWER_URL_ACTION = AppUtils.getPackageName() + ".action.SET_VIEWER_URL";
}
