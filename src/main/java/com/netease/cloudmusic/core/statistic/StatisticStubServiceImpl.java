/*
 * Implements the stub service. Each config type maps to its own StatisticLogger class:
 * StatisticManager, StatisticLogger2 or ForwardStatistic. Closing calls shutdown, and listeners
 * live in one copy-on-write list.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class StatisticStubServiceImpl implements IStatisticStubService {

    /**
     * Copy-on-write lets callers iterate the list while others register or remove listeners.
     */
    private List<StatisticLogListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public StatisticLogger newStatisticStub(StatisticConfig cfg) {
        return new StatisticManager(cfg);
    }

    @Override
    public void closeStatisticStub(StatisticLogger iStatisticStub) {
        // A null stub is ignored.
        if (iStatisticStub != null) {
            iStatisticStub.shutdown();
        }
    }

    @Override
    @NonNull
    public List<StatisticLogListener> getIStatisticLogListeners() {
        // Returns the live list rather than a copy, so callers see later registrations.
        return listeners;
    }

    @Override
    public void registerIStatisticLogListener(StatisticLogListener statisticLogListener) {
        // No duplicate check: registering a listener twice adds it twice, and a single remove
        // takes out one entry.
        listeners.add(statisticLogListener);
    }

    @Override
    public void unRegisterIStatisticLogListener(@Nullable StatisticLogListener statisticLogListener) {
        if (statisticLogListener == null) {
            listeners.clear();
        } else {
            listeners.remove(statisticLogListener);
        }
    }

    @Override
    public StatisticLogger newStatisticStub(StatisticConfig2 cfg) {
        return new StatisticLogger2(cfg);
    }

    @Override
    public StatisticLogger newStatisticStub(LogPipeline pipeline) {
        return new ForwardStatistic(pipeline);
    }
}
