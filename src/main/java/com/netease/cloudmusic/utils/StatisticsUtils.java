/*
 * Provides static entry points for analytics logging. Most methods reach the IStatistic service,
 * found through ServiceFacade, directly or via logEvent or logDevBi, and they do nothing when no
 * service is registered. Parameters go as alternating key/value varargs or as a fastjson
 * JSONObject. The merge helpers build such pair arrays from maps, and logErrorDetail writes only
 * to the local log.
 */
package com.netease.cloudmusic.utils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.music.base.settings.EventJsonFactory;
import com.netease.cloudmusic.network.exception.BaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StatisticsUtils {
    private static final Random random = new Random();

    /**
     * Mutates and flattens the given map, or a new one if null. The args pairs overwrite entries
     * with the same key, then the entries become an alternating key/value array in the map's
     * iteration order. Example: map {a=1} with args ("a", 2, "b", 3) gives [a, 2, b, 3], in
     * HashMap order. args must have even length; an odd count throws
     * ArrayIndexOutOfBoundsException at args[i + 1].
     */
    public static Object[] mergeParams(Map<Object, Object> map, Object... args) {
        if (map == null) {
            map = new HashMap<>();
        }
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i += 2) {
                map.put(args[i], args[i + 1]);
            }
        }
        // The size is twice the entry count after merging, so duplicate keys collapse into one
        // pair.
        Object[] params = new Object[map.size() * 2];
        int i = 0;
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            params[i] = entry.getKey();
            params[i + 1] = entry.getValue();
            i = i + 2;
        }
        return params;
    }

    public static Object[] mergeParamsWithMap(Object[] originParams, Object... args) {
        Map<Object, Object> map = new HashMap<>();
        // Rebuilds a map from the existing pair array, where a later duplicate key wins, then lets
        // args override it. originParams must have even length too.
        if (originParams != null && originParams.length > 0) {
            for (int i = 0; i < originParams.length; i += 2) {
                map.put(originParams[i], originParams[i + 1]);
            }
        }
        return mergeParams(map, args);
    }

    @Deprecated
    public static void logBiJson(String event, String json) {
        try {
            // null is parsed as an empty object.
            JSONObject jsonObject = JSON.parseObject(json != null ? json : "{}");
            logJson(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only debuggable builds turn malformed JSON into a thrown BaseException. Other builds
            // print the trace and log nothing.
            if (AppUtils.isDebuggable()) {
                throw new BaseException("bi log json error:" + json);
            }
        }
    }

    @Deprecated
    public static void logJson(String event, JSONObject json) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logJSON(event, json);
        }
    }

    @Deprecated
    public static void logEvent(String event, Object... args) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.log(event, args);
        }
    }

    /** An event known by its id alone; the id goes along as its one parameter, as a log takes key/value pairs. */
    public static void logId(String id) {
        logEvent(id, "id", id);
    }

    public static void logAction(String event, String action) {
        // The action goes as the only parameter, with no key.
        logEvent(event, action);
    }

    public static void logDevBi(@NonNull String event, Object... args) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logDevBI(event, args);
        }
    }

    /**
     * 采样上报
     *
     * @param s     采样率
     * @param event 日志事件
     * @param args  日志参数
     */
    public static void logSampled(int s, String event, Object... args) {
        // nextInt(s) is uniform over 0 to s−1, so about one call in s is logged: s = 100 logs
        // roughly 1%, and s = 1 logs every call. s must be positive, or Random throws
        // IllegalArgumentException.
        if (random.nextInt(s) == 0) 
            logDevBi(event, args);
    }

    public static void logError(String scene, int code, String errorMessage) {
        logErrorDetail(false, scene, code, errorMessage);
    }

    public static void logErrorDetail(boolean state, String scene, int code, String errorMessage) {
        // Nothing reaches the statistic service. The failure JSON is turned into text with
        // String.valueOf and written to the local error log.
        LogUtil.e("error", String.valueOf(EventJsonFactory.buildFailure(state, scene, code, errorMessage)));
    }

    public static void logFreeflowClick(boolean isClick, String trigger, String target) {
        String type = OperatorUtils.getOperatorType();
        // A null target drops the target pair: (true, "x", null) logs click with name, type and
        // trigger only.
        if (target == null) {
            logFreeflowInner(isClick, type, trigger);
        } else {
            logEvent(isClick ? "click" : "page", "target", target, "name", "freeflowbox", "type",
                    type, "trigger", trigger);
        }
    }

    private static void logFreeflowInner(boolean isClick, String type, String trigger) {
        logEvent(isClick ? "click" : "page", "name", "freeflowbox", "type", type,
                "trigger", trigger);
    }

    @Deprecated
    public static void deprecatedNoOp(String functionName) {
    }

    public static void logJsonRealTime(String mspmType,String eventName, JSONObject extraJson) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logJSONRealTime(mspmType,eventName,extraJson);
        }
    }

    public static void logJsonWithMspm(String mspmType, String eventName, JSONObject extraJson) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logJSONWithMspm(mspmType,eventName,extraJson);
        }
    }

    public static void logWithMspm(String mspmType,String eventName, Object... params) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logWithMspm(mspmType,eventName,params);
        }
    }
}
