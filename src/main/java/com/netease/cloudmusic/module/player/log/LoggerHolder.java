/*
 * Gives callers several equal handles to one object: instance, getInstance, getLogger, the logger
 * field and the logger method all yield the same singleton, because the constructor is private and
 * runs once. Each logging call is passed to DelegatingPlayerLogger.instance, with its arguments
 * reshaped to fit the PlayerLogger methods.
 */
package com.netease.cloudmusic.module.player.log;

import com.alibaba.fastjson.JSONObject;

/**
 * The strategy code's way to the player's logger: every call goes to DelegatingPlayerLogger.
 */
public final class LoggerHolder {

    public static final LoggerHolder instance = new LoggerHolder();

    public final LoggerHolder logger = this;

    private final PlayerLogger target = DelegatingPlayerLogger.instance;

    private LoggerHolder() {
    }

    public static LoggerHolder getInstance() {
        return instance;
    }

    public static LoggerHolder getLogger() {
        return instance;
    }

    public LoggerHolder logger() {
        return this;
    }

    public void log(String tag, String message) {
        target.info(tag, message);
    }

    public void log(String tag, String message, JSONObject json) {
        target.infoJson(tag, message, json);
    }

    public void warn(String tag, String message, JSONObject json) {
        // PlayerLogger.warn takes no JSON, so the JSON is appended to the message text after a
        // space; a null JSON leaves the message unchanged.
        target.warn(tag, json == null ? message : message + " " + json);
    }

    public void error(String tag, String message, JSONObject json, Throwable throwable) {
        target.errorJson(tag, message, json, throwable);
    }

    public void e(String tag, String message, JSONObject json, Throwable throwable) {
        error(tag, message, json, throwable);
    }
}
