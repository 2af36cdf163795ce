/*
 * Checked exception for rejected monitor input; the logging entry points catch it.
 */
package com.netease.cloudmusic.monitor.impl;

public class MonitorException extends Exception {


    public MonitorException(String message) {
        super(message);
    }

}
