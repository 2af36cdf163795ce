/*
 * Unchecked exception carrying only a message, visible inside this package alone.
 */
package com.netease.cloudmusic.core.statistic;

class StatisticException extends RuntimeException {
    private static final long serialVersionUID = -4073964848831686402L;

    StatisticException(String detailMessage) {
        super(detailMessage);
    }
}
