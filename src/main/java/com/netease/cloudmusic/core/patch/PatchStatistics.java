/*
 * Reports patch events to the statistics service from whichever process they happen in. Each
 * report method builds alternating key/value pairs, always starting with a type and the Tinker id,
 * and hands them to reportLog. In the patch process, reportLog broadcasts the pairs as JSON within
 * the app's own package. registerLogReceiver, run in the main process, turns those broadcasts into
 * logJSONWithMspm calls, while other processes log directly through logDevBI.
 */
package com.netease.cloudmusic.core.patch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class PatchStatistics {
    /**
     * Set only once the main process has registered; other processes leave it false and check
     * again on each call.
     */
    private static boolean sReceiverRegistered = false;

    private static String getTinkerId(Context context) {
        String tinkerId = ShareTinkerInternals.getManifestTinkerID(context);
        if (!TextUtils.isEmpty(tinkerId)) {
            // Removes the "tinker_id_" text, so "tinker_id_123" becomes "123"; a null or empty id
            // is returned unchanged.
            tinkerId = tinkerId.replace("tinker_id_", "");
        }
        return tinkerId;
    }

    private static void reportLog(Context context, Object... keyAndValues) {
        if (Tinker.with(context).isPatchProcess()) {
            JSONObject jsonObject = new JSONObject();
            // Pairs are read two at a time, so keys must be Strings at even indexes and the count
            // must be even; an odd count reads past the end.
            for (int i = 0; i < keyAndValues.length; i += 2) {
                jsonObject.put((String) keyAndValues[i], keyAndValues[i + 1]);
            }
            Intent intent = new Intent("com.netease.cloudmusic.core.patch.action.LOG");
            // Limiting the broadcast to this package keeps it from reaching other apps' receivers.
            intent.setPackage(context.getPackageName());
            intent.putExtra("value", jsonObject.toString());
            context.sendBroadcast(intent);
        } else {
            IStatistic statistic = ServiceFacade.get(IStatistic.class);
            // Without a registered IStatistic the event is dropped.
            if (statistic == null) {
                return;
            }

            statistic.logDevBI("patch", keyAndValues);
        }
    }

    static void reportPatchLoadInfo(Context context, String info) {
        reportLog(context, "type", "patchLoadInfo", "id", getTinkerId(context), "info", info);
    }

    static void reportPatchLoadResult(Context context, boolean result, int code) {
        reportLog(context, "type", "patchLoadResult", "id", getTinkerId(context), "result", result, "code", code);
    }

    static void reportPatchCheck(Context context, boolean result, int code) {
        reportLog(context, "type", "patchCheck", "id", getTinkerId(context), "result", result, "code", code);
    }

    static void reportPatchFailed(Context context, String error) {
        reportLog(context, "type", "patchFailed", "id", getTinkerId(context), "error", error);
    }

    static void reportPatchStart(Context context) {
        reportLog(context, "type", "patchStart", "id", getTinkerId(context));
    }

    static void reportPatchSuccess(Context context) {
        reportLog(context, "type", "patchSuccess", "id", getTinkerId(context));
    }

    static void registerLogReceiver(Context context) {
        if (sReceiverRegistered) {
            return;
        }

        // Only the main process receives the relayed logs; sReceiverRegistered keeps a second
        // receiver from being registered there.
        if (Tinker.with(context).isMainProcess()) {
            sReceiverRegistered = true;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    IStatistic statistic = ServiceFacade.get(IStatistic.class);
                    if (statistic == null) {
                        return;
                    }
                    statistic.logJSONWithMspm("sysdebug", "patch", JSON.parseObject(intent.getStringExtra("value")));
                }
            };
            context.registerReceiver(receiver, new IntentFilter("com.netease.cloudmusic.core.patch.action.LOG"));
        }
    }
}
