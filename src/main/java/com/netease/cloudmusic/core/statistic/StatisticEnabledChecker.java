package com.netease.cloudmusic.core.statistic;

/**
 * StatisticConfig2 holds this as enabledChecker, set through its builder.
 */
public interface StatisticEnabledChecker {

    /**
     * Checks whether the statistic is enabled.
     *
     * @return true if the statistic is enabled, false otherwise
     */
    boolean isEnabled();
}
