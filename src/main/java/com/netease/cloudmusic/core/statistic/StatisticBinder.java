/*
 * Offers a static bind entry point that accepts a logger and does nothing.
 */
package com.netease.cloudmusic.core.statistic;

public final class StatisticBinder {

    public static void bind(StatisticLogger logger) {
    }

}
