/*
 * Callback that receives each formatted log line together with the logger's file name.
 */
package com.netease.cloudmusic.core.statistic;

public interface StatisticLogListener {

    void onLog(String name,String item);

}
