package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

/**
 * Returns whether the event with this id and content matches.
 */
public interface EventFilter {

    /**
     * @param event 事件ID
     * @param extra 事件内容
     */
    boolean matches(String event, JSONObject extra);
}
