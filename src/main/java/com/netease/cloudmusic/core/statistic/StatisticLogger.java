/*
 * Public contract of the statistic logger. It records events as key/value pairs or as JSON,
 * flushes and uploads logs, sets the user id and the flush interval, shares append info and shuts
 * down. StatisticManager implements it and queues most of these calls on one worker thread.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public interface StatisticLogger {

    /**
     * 立即刷新当前日志至磁盘
     */
    void flush();

    /**
     * 设置用户ID
     */
    void setUserId(String userId);

    /**
     * 设置日志强制刷磁盘间隔
     */
    void setFlushInterval(long maxAge);

    /**
     * 立即上传所有日志文件
     */
    void forceUpload();

    /**
     * 日志记录
     * 格式不合法会被舍弃
     */
    void log(String name, Object... info);

    /**
     * JSON格式日志
     */
    void logJSON(String name, JSONObject info);

    /**
     * 增加自定义日志附加信息
     */
    void putOtherAppendLogInfo(String key, Serializable value);

    /**
     * 删除自定义日志附加信息
     */
    void removeOtherAppendLogInfo(String key);

    /**
     * 停止Logger
     */
    void shutdown();
}
