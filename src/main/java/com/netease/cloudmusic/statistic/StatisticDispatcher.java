/*
 * Process-wide singleton that forwards JSON statistic events to the DualLogStub given to setAgent;
 * events are dropped while no agent is set. logRealTime only mirrors an event, while logStatistic
 * both logs and mirrors it.
 */
package com.netease.cloudmusic.statistic;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.statistic.encrypt.DualLogStub;

/**
 * Dispatches statistics to the logging engine.
 */
public final class StatisticDispatcher {
    public static final StatisticDispatcher INSTANCE = new StatisticDispatcher();

    /**
     * Static, so setAgent replaces the agent for every caller; passing null turns forwarding off.
     */
    private static DualLogStub agent = null;

    private StatisticDispatcher() {
    }

    public final void logRealTime(String headerTag, JSONObject json) {
        final DualLogStub instance = agent;
        if (instance != null) {
            instance.mirrorJSON(headerTag, json);
        }
    }

    public final void logStatistic(String headerTag, JSONObject json) {
        final DualLogStub instance = agent;
        if (instance != null) {
            instance.logJSONAndMirror(headerTag, json);
        }
    }

    public final void setAgent(DualLogStub dualLogStub) {
        agent = dualLogStub;
    }
}
