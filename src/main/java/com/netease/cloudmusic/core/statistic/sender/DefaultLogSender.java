/*
 * A BaseLogSender that keeps all inherited formatting and upload behavior unchanged.
 */
package com.netease.cloudmusic.core.statistic.sender;

public class DefaultLogSender extends BaseLogSender {

    public DefaultLogSender(String logName, String logPrefix) {
        super(logName, logPrefix);
    }

}
