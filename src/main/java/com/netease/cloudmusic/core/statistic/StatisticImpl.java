/*
 * Routes the app's statistic calls to up to seven StatisticLogger stubs given at construction; any
 * stub may be null and is then skipped. Plain log and logJSON pick the sysdebug, monitor or BI
 * stub by action type. The mspm variants first add an mspm field. The real-time variants also add
 * lt=1 and write to the BI stub, plus the real-time stub when that is enabled. Fast, APM and
 * monitor calls go to their own stubs, and sysdebug logs are dropped while compression is
 * disabled.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.network.NetworkManager;

import java.io.Serializable;

class StatisticImpl implements IStatistic {
    private StatisticLogger mBIStub;
    private StatisticLogger mApmStub;
    private StatisticLogger mMonitorStub;
    private StatisticLogger mRealTimeStub;
    private StatisticLogger mFastStub;
    private StatisticLogger mSysDebugStub;
    private StatisticLogger mRealTimeMonitorStub;


    StatisticImpl(StatisticLogger mBIStub, StatisticLogger mApmStub, StatisticLogger mMonitorStub, StatisticLogger mRealTimeStub, StatisticLogger mFastStub, StatisticLogger mSysDebugStub, StatisticLogger mRealTimeMonitorStub) {
        this.mBIStub = mBIStub;
        this.mApmStub = mApmStub;
        this.mMonitorStub = mMonitorStub;
        this.mRealTimeStub = mRealTimeStub;
        this.mFastStub = mFastStub;
        this.mSysDebugStub = mSysDebugStub;
        this.mRealTimeMonitorStub = mRealTimeMonitorStub;
    }

    /**
     * Checks spmid, then returns an array with the pair mspm, spmid ahead of argv; for spmid "a.b"
     * and argv {"k", 1} the result is {"mspm", "a.b", "k", 1}.
     */
    private static Object[] getBILogWithMspm(@NonNull String spmid, Object[] argv) {
        StatisticChecks.checkMspmNotEmpty(spmid);
        return ObjectArrays.concat(new Object[]{"mspm", spmid}, argv);
    }

    /**
     * Real-time upload needs encryption enabled, a NetworkManager instance, and the realtime_log
     * feature not disabled; otherwise real-time logs reach only the BI stub.
     */
    private static boolean realTimeEnable() {
        return StatisticLimits.encryptionEnabled && NetworkManager.getInstance() != null && !NetworkManager.getInstance().getConfig().getFeatureConfig().isDisabled("realtime_log");
    }

    /**
     * Only the sysdebug action is ever dropped, and only while compression is disabled.
     */
    private static boolean needIgnoreLog(String action) {
        return !StatisticLimits.compressionEnabled && "sysdebug".equals(action);
    }

    private void logJSONRealTime(String action, JSONObject paramMap) {
        StatisticChecks.checkParams(paramMap);
        StatisticChecks.checkSysdebugMspm(action, paramMap);
        if (needIgnoreLog(action)) {
            return;
        }

        // The BI stub gets its own shallow copy, so it does not share one map object with the
        // real-time stub.
        JSONObject biObj = new JSONObject();
        biObj.putAll(paramMap);

        // Real-time delivery is extra: the BI stub below records the log either way.
        if (realTimeEnable() && mRealTimeStub != null) {
            mRealTimeStub.logJSON(action, paramMap);
        }

        if (mBIStub != null) {
            mBIStub.logJSON(action, biObj);
        }
    }

    private void logRealTime(String action, Object... argv) {
        StatisticChecks.checkArgCount(argv);
        StatisticChecks.checkSysdebugMspmArgs(action, argv);
        if (needIgnoreLog(action)) {
            return;
        }

        if (realTimeEnable() && mRealTimeStub != null) {
            mRealTimeStub.log(action, argv);
        }

        if (mBIStub != null) {
            mBIStub.log(action, argv);
        }
    }

    @Override
    public void forceUpload() {
        if (mBIStub != null) {
            mBIStub.forceUpload();
        }
    }

    @Override
    public void forceApmUpload() {
        if (mApmStub != null) {
            mApmStub.forceUpload();
        }
    }

    @Override
    public StatisticLogger getBIStub() {
        return mBIStub;
    }

    @Override
    public StatisticLogger getApmStub() {
        return mApmStub;
    }

    @Override
    public void log(String action, Object... argv) {
        // Argument and sysdebug checks run before the ignore test, so they apply even to logs that
        // are then dropped.
        StatisticChecks.checkArgCount(argv);
        StatisticChecks.checkSysdebugMspmArgs(action, argv);

        if (needIgnoreLog(action)) {
            return;
        }

        // The action picks exactly one destination: validTypes go to the sysdebug stub,
        // monitorTypes to the monitor stub, and anything else to BI.
        if (StatisticLogTypes.validTypes.contains(action)) {
            if (mSysDebugStub != null) {
                mSysDebugStub.log(action, argv);
            }
        } else if (StatisticLogTypes.monitorTypes.contains(action)) {
            if (mMonitorStub != null) {
                mMonitorStub.log(action, argv);
            }
        } else {
            if (mBIStub != null) {
                mBIStub.log(action, argv);
            }
        }
    }

    @Override
    public void logApm(JSONObject paramMap) {
        StatisticChecks.checkParams(paramMap);
        if (mApmStub != null) {
            // APM entries are always written under the fixed action mam.
            mApmStub.logJSON("mam", paramMap);
        }
    }

    @Override
    public void logDevBI(String spmid, Object... argv) {
        // Builds the mspm-prefixed array first, then logs it under the sysdebug action.
        logDevBI(getBILogWithMspm(spmid, argv));
    }

    private void logDevBI(Object[] argv) {
        StatisticChecks.checkArgCount(argv);
        StatisticChecks.checkSysdebugMspmArgs("sysdebug", argv);

        if (needIgnoreLog("sysdebug")) {
            return;
        }

        if (mSysDebugStub != null) {
            mSysDebugStub.log("sysdebug", argv);
        }
    }

    @Override
    public void logFast(String action, String spmid, Object... argv) {
        // Fast logs skip the sysdebug check and the ignore test, so they reach the fast stub
        // whatever the compression flag.
        argv = getBILogWithMspm(spmid, argv);
        StatisticChecks.checkArgCount(argv);
        if (mFastStub != null) {
            mFastStub.log(action, argv);
        }
    }

    @Override
    public void logJSON(String action, JSONObject paramMap) {
        StatisticChecks.checkParams(paramMap);
        StatisticChecks.checkSysdebugMspm(action, paramMap);

        if (needIgnoreLog(action)) {
            return;
        }

        // Only the BI branch uses this copy; the sysdebug and monitor stubs receive the caller's
        // own map.
        JSONObject biObj = new JSONObject();
        biObj.putAll(paramMap);

        if (StatisticLogTypes.validTypes.contains(action)) {
            if (mSysDebugStub != null) {
                mSysDebugStub.logJSON(action, paramMap);
            }
        } else if (StatisticLogTypes.monitorTypes.contains(action)) {
            if (mMonitorStub != null) {
                mMonitorStub.logJSON(action, paramMap);
            }

        } else {
            if (mBIStub != null) {
                mBIStub.logJSON(action, biObj);
            }
        }
    }

    @Override
    public void logJSONDevBI(String spmid, JSONObject paramMap) {
        StatisticChecks.checkMspmNotEmpty(spmid);
        JSONObject biObj = new JSONObject();
        if (paramMap != null) {
            biObj.putAll(paramMap);
        }

        // Put after copying, so spmid replaces any mspm already in paramMap; a null paramMap
        // yields a record holding only mspm.
        biObj.put("mspm", spmid);
        StatisticChecks.checkParams(biObj);

        if (needIgnoreLog("sysdebug")) {
            return;
        }

        if (mSysDebugStub != null) {
            mSysDebugStub.logJSON("sysdebug", biObj);
        }
    }

    @Override
    public void logJSONFast(String action, String spmid, JSONObject paramMap) {
        StatisticChecks.checkMspmNotEmpty(spmid);
        JSONObject biObj = new JSONObject();
        if (paramMap != null) {
            biObj.putAll(paramMap);
        }

        // Same rule as the sysdebug variant: spmid overrides any caller mspm, and a null map is
        // allowed.
        biObj.put("mspm", spmid);
        StatisticChecks.checkParams(biObj);

        if (mFastStub != null) {
            mFastStub.logJSON(action, biObj);
        }
    }

    @Override
    public void logJSONWithMspm(String action, String spmid, JSONObject paramMap) {
        StatisticChecks.checkMspmNotEmpty(spmid);
        JSONObject biObj = new JSONObject();
        if (paramMap != null) {
            biObj.putAll(paramMap);
        }
        biObj.put("mspm", spmid);
        // Goes through logJSON, so the action still picks the sysdebug, monitor or BI stub.
        logJSON(action, biObj);
    }

    @Override
    public void logMonitor(JSONObject paramMap) {
        StatisticChecks.checkParams(paramMap);
        if (mMonitorStub != null) {
            // Both monitor methods use action mobile_monitor; they differ only in which stub
            // receives the record.
            mMonitorStub.logJSON("mobile_monitor", paramMap);
        }
    }

    @Override
    public void logRealTimeMonitor(JSONObject paramMap) {
        StatisticChecks.checkParams(paramMap);
        if (mRealTimeMonitorStub != null) {
            mRealTimeMonitorStub.logJSON("mobile_monitor", paramMap);
        }
    }

    @Override
    public void logWithMspm(String action, String spmid, Object... argv) {
        // The mspm pair is added before log runs its checks and routing.
        log(action, getBILogWithMspm(spmid, argv));
    }

    @Override
    public void putOtherAppendLogInfo(String key, Serializable value) {
        // Appended info is handed only to the BI stub; the other stubs never receive it.
        if (mBIStub != null) {
            this.mBIStub.putOtherAppendLogInfo(key, value);
        }
    }

    @Override
    public void removeOtherAppendLogInfo(String key) {
        if (mBIStub != null) {
            this.mBIStub.removeOtherAppendLogInfo(key);
        }
    }

    @Override
    public LogFileInfo getStatisticFileInfo(String fileName) {
        // Parsed from the file name alone, without touching any stub.
        return LogFileInfoParser.parse(fileName);
    }

    @Override
    public void logRealTime(String action, String spmid, Object... argv) {
        // For spmid "s" and argv {"k", 1} the array becomes {"mspm", "s", "lt", 1, "k", 1}: lt is
        // added first, then mspm goes in front.
        argv = getBILogWithMspm(spmid, ObjectArrays.concat(new Object[]{"lt", 1}, argv));
        logRealTime(action, argv);
    }

    @Override
    public void logJSONRealTime(String action, String spmid, JSONObject paramMap) {
        StatisticChecks.checkMspmNotEmpty(spmid);
        JSONObject biObj = new JSONObject();
        if (paramMap != null) {
            biObj.putAll(paramMap);
        }
        biObj.put("mspm", spmid);
        // Set after copying, so lt also overrides any lt value the caller passed.
        biObj.put("lt", 1);
        logJSONRealTime(action, biObj);
    }

}
