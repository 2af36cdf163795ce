/*
 * Per-event hook: StatisticManager queues an upload when filter returns true.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

public interface StatisticLogFilter {

    /**
     * 触发自定义upload行为
     */
    boolean filter(String name, JSONObject info);
}
