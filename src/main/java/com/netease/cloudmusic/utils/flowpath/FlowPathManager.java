/*
 * Builds flow-tracking log records as JSON with refer, spm, scm and uuid fields, and sends them.
 * Context-based calls walk the ContextWrapper chain to find a FlowPathProvider, which supplies
 * refer and uuid. normalizeRefer replaces blank values with "0". sendFlowLog adds the VIP type
 * code before handing each record to StatisticsUtils.logJson. The maximum path length setting is
 * read once and then cached in a static field.
 */
package com.netease.cloudmusic.utils.flowpath;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.vip.VipTypeCodes;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.SettingsStore;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;

public class FlowPathManager {

    public static HashSet<String> excludedRefers = new HashSet<String>() {
    };
    /**
     * -1 means not loaded yet; getMaxPathLength fills it on its first call.
     */
    private static int cachedMaxLength = -1;

    public static JSONObject buildFlowJson(Context context, String spm,
                                           String scm) {
        String refer = null;
        String uuid = null;
        // Without a provider, refer and uuid stay null: refer then becomes "0" in the JSON, but
        // uuid is stored as null.
        FlowPathProvider provider = findPathProvider(context);
        if (provider != null) {
            refer = provider.getRefer();
            uuid=provider.getUUID();
        }
        return buildPathJson(refer, uuid, spm, scm);
    }

    /**
     * Only refer and scm pass through normalizeRefer; spm and uuid are put in exactly as given.
     */
    public static JSONObject buildPathJson(String refer, String uuid, String spm, String scm) {
        JSONObject json = new JSONObject();
        json.put("refer", normalizeRefer(refer));
        json.put("spm", spm);
        json.put("scm", normalizeRefer(scm));
        json.put("uuid", uuid);
        return json;
    }

    /**
     * Example: buildSpm("PlayerActivity") gives "PlayerActivity.0.0.0.0.0", and a null or blank id
     * gives "0.0.0.0.0.0".
     */
    public static String buildSpm(String eventId) {
        return normalizeRefer(eventId) + ".0.0.0.0.0";
    }

    public static FlowPathProvider getProvider(Context context) {
        return findPathProvider(context);
    }

    public static FlowPathProvider findPathProvider(Context context) {
        Context ctx = context;
        // The starting context itself is checked first, then each base context. The walk stops at
        // the first context that is not a ContextWrapper, and a null context returns null at once.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof FlowPathProvider) {
                return (FlowPathProvider) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static int getMaxPathLength() {
        if (cachedMaxLength == -1) {
            // Later calls return the cached value without reading SettingsStore again. If the
            // stored value were -1, the setting would be re-read on every call.
            cachedMaxLength = SettingsStore.getValue(true, 10, "flowPathMaxLength").intValue();
            IotLogger.info("FlowPathManager", "PathMaxLength is " + cachedMaxLength);
        }
        return cachedMaxLength;
    }

    public static String normalizeRefer(String refer) {
        // Example: null, "" or anything StringUtils.isNotBlank rejects becomes "0"; any other
        // string is returned unchanged.
        if (!StringUtils.isNotBlank(refer)) {
            return "0";
        }
        return refer;
    }

    /**
     * The caller's JSON object is modified in place by adding viptype.
     */
    public static void sendFlowLog(String logName, JSONObject json) {
        json.put("viptype", VipTypeCodes.getVipTypeCode());
        StatisticsUtils.logJson(logName, json);
    }

    public static void sendAutoClick(Context context, String eventId, String itemId) {
        // eventId goes into the spm field and itemId into the scm field.
        sendFlowLog("auto_click", buildFlowJson(context, eventId, itemId));
    }

    public static void sendAutoConsume(MusicInfo info, JSONObject extraProps) {
        JSONObject json = new JSONObject();
        // A null info sends no log at all.
        if (info != null) {

            json.put("scm", normalizeRefer(info.getScm()));

            PlayExtraInfo extra = info.getMusicSource();
            if (extra != null) {
                Map<String, Serializable> extraMap = extra.getExtraMap();
                if (extraMap != null) {
                    // This refer comes raw from "referDirty" without normalizeRefer, so it may be
                    // null.
                    json.put("refer", extraMap.get("referDirty"));
                }
            }
            if (extraProps != null) {
                json.put("extra_props", extraProps);
            }

            // uuid is fixed at "0" and spm at buildSpm("PlayerActivity").
            json.put("uuid", "0");
            json.put("spm", buildSpm("PlayerActivity"));
            sendFlowLog("auto_consume", json);
        }
    }

    public static void sendAutoView(String action, long time, String refer,String spm,String uuid) {
        JSONObject json = new JSONObject();
        // refer is added only for "start" and time only for "end"; any other action gets neither
        // field.
        if ("start".equals(action)) {
            json.put("refer", normalizeRefer(refer));
        }
        json.put("spm",spm);
        json.put("scm","0");
        json.put("uuid", uuid);
        json.put("type", action);
        if ("end".equals(action))
            json.put("time", time);
        sendFlowLog("auto_view", json);
    }
}
