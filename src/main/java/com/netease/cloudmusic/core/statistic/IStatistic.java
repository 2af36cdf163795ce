package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * The argv methods read argv as alternating key, value entries. The spmid methods store spmid
 * under "mspm", and the realtime ones also add "lt" = 1.
 */
public interface IStatistic extends INoProguard {

    /**
     * set other log info which would be appended to the log record<br>
     * be sure to remove the info when no longer need to append.
     *
     * @param key   the key for the log info
     * @param value value
     */
    void putOtherAppendLogInfo(String key, Serializable value);

    /**
     * remove other append log info
     *
     * @param key the key for the log info
     */
    void removeOtherAppendLogInfo(String key);

    /**
     * 获取持有的BIStub
     */
    StatisticLogger getBIStub();

    /**
     * 获取持有的ApmStub
     */
    StatisticLogger getApmStub();


    /**
     * 构建日志
     *
     * @param action 日志类型
     * @param argv   日志字段，key-value
     */
    void log(String action, Object... argv);

    /**
     * Uploads whatever the BI logger holds now; forceApmUpload does the same for the APM logger.
     * Both do nothing when that logger is absent.
     */
    void forceUpload();
    void forceApmUpload();


    /**
     * 构建实时日志，自动附加 mspm 与 lt 字段
     *
     * @param action 日志类型
     * @param spmid  spmid
     * @param argv   日志字段，key-value
     */
    void logRealTime(String action, String spmid, Object... argv);

    /**
     * 构建JSON格式的实时日志，自动附加 mspm 与 lt 字段
     *
     * @param action 日志类型
     * @param spmid  spmid
     * @param argv   日志字段，key-value
     */
    void logJSONRealTime(String action, String spmid, JSONObject argv);


    /**
     * 构建APM日志
     *
     * @param paramMap 日志字段，key-value
     */
    void logApm(JSONObject paramMap);

    /**
     * 构建 sysdebug 日志，自动附加 mspm 字段
     */
    void logDevBI(String spmid, Object... argv);

    /**
     * 通过旁路构建日志，自动附加 mspm 字段
     */
    void logFast(String action, String spmid, Object... argv);

    /**
     * 构建JSON格式的 sysdebug 日志，自动附加 mspm 字段
     */
    void logJSONDevBI(String spmid, JSONObject argv);

    /**
     * 通过旁路构建JSON格式日志，自动附加 mspm 字段
     */
    void logJSONFast(String action, String spmid, JSONObject argv);

    /**
     * 构建JSON格式日志
     *
     * @param action  日志类型
     * @param paramMap 日志字段，key-value
     */
    void logJSON(String action, JSONObject paramMap);


    /**
     * 构建一般性日志，自动附加 mspm 字段
     *
     * @param action 日志类型
     * @param spmid  spmid
     * @param argv   其余日志字段，key-value
     */
    void logWithMspm(String action, String spmid, Object... argv);


    /**
     * 构建JSON格式日志。<br>
     * 与 logJSON 方法主要区别是 spmid 必须作为方法参数进行设定
     *
     * @param action   日志类型
     * @param spmid    SPMID
     * @param paramMap 日志字段，key-value
     */
    void logJSONWithMspm(String action, String spmid, JSONObject paramMap);

    /**
     * 构建MONITOR日志
     *
     * @param paramMap 日志字段，key-value
     */
    void logMonitor(JSONObject paramMap);

    /**
     * 构建即时上传的 MONITOR 日志
     *
     * @param paramMap 日志字段，key-value
     */
    void logRealTimeMonitor(JSONObject paramMap);

    /**
     * 根据入参获取StatisticFileInfo对象
     *
     * @param fileName 文件路径
     * @return LogFileInfo
     */
    LogFileInfo getStatisticFileInfo(String fileName);
}
