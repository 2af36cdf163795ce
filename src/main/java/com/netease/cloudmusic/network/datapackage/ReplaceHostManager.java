/*
 * Process-wide singleton that records, for package types 2, 3 and 4, whether the last query
 * reported an active package (1), an inactive one (0) or nothing usable (-1). The map starts at -1
 * for each type, then takes values persisted as JSON in shared preferences. Processes keep their
 * maps in sync through a permission-protected broadcast that carries a copy of the map and the
 * sender's process id. recordPackageStatus updates entries in memory, and saveAndBroadcast
 * persists and shares them. needsHostReplace combines config, connectivity, operator type, an AB
 * test and the map to decide whether hosts should still be replaced.
 */
package com.netease.cloudmusic.network.datapackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.utils.NetworkConstants;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReplaceHostManager {
    /**
     * Values come from convertStatus. Besides the three seeded keys, putAll from stored or
     * received maps may add other keys.
     */
    private Map<Integer, Integer> hostStatusMap = new ConcurrentHashMap<>();

    public static ReplaceHostManager getInstance() {
        return InstanceHolder.instance;
    }

    static boolean isReplaceHostOnlyFreeFlow() {
        // With no AB test manager registered this returns false, meaning replacement is not
        // limited to free-flow.
        IABTestManager mgr = ServiceFacade.get(IABTestManager.class);
        if (mgr != null) {
            return mgr.checkBelongGroupT("replaceHostOnlyFreeFlow", false);
        } else {
            return false;
        }
    }

    static boolean isWebViewProxyOnlyFreeFlow() {
        // Same AB test lookup under a different group key; also false without a manager.
        IABTestManager mgr = ServiceFacade.get(IABTestManager.class);
        if (mgr != null) {
            return mgr.checkBelongGroupT("webViewProxyOnlyFreeFlow", false);
        } else {
            return false;
        }
    }

    private static boolean isNetworkConnected() {
        // Only state 1 counts as connected. Any other state blocks recording, saving and host
        // replacement.
        return ServiceFacade.get(IAppGlobalEventManager.class).getNetworkState() == 1;
    }

    private static boolean isProxyDisabled() {
        // Operator types 0 and 1 turn replacement off.
        int type = DataPackageProxy.getOperatorType();
        return type == 1 || type == 0;
    }

    private Map<Integer, Integer> loadHostStatusMap() {
        // Returns an empty map when nothing is stored, the text is empty or parsing fails, so the
        // constructor's -1 seeds stay in place.
        Map<Integer, Integer> hostStatusMap = new HashMap<>();

        SharedPreferences sp = CommonPreferenceUtils.getPreferences(NetworkConstants.configAuthority, true);
        String replaceHostStatusMapStr = sp.getString("replaceHostStatusMap", null);
        if (!TextUtils.isEmpty(replaceHostStatusMapStr)) {
            try {
                Map<Integer, Integer> replaceHostStatusMap = JSON.parseObject(replaceHostStatusMapStr, new TypeReference<HashMap<Integer, Integer>>() {
                });
                if (replaceHostStatusMap != null) {
                    hostStatusMap.putAll(replaceHostStatusMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return hostStatusMap;
    }

    private void broadcastHostStatus() {
        Intent i = new Intent("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_REPLACE_HOST_STATUS");
        // Sends a HashMap copy of the live map. The permission limits who receives it, and the
        // process extra lets receivers ignore their own broadcast.
        i.putExtra("extraReplaceHostStatusMap", new HashMap<>(hostStatusMap));
        i.putExtra("process", ApplicationWrapper.getInstance().getProcess());
        ApplicationWrapper.getInstance().sendBroadcast(i, "com.netease.cloudmusic.permission.DATA_PACKAGE");
    }

    private void saveHostStatus() {
        String replaceHostStatusMapStr = null;
        try {
            // Serializes an unmodifiable view of the map, and apply() commits to disk
            // asynchronously.
            replaceHostStatusMapStr = JSON.toJSONString(Collections.unmodifiableMap(hostStatusMap));
            DataPackageLog.append2("save replaceHostStatus=" + replaceHostStatusMapStr);

            SharedPreferences sp = CommonPreferenceUtils.getPreferences(NetworkConstants.configAuthority, true);
            sp.edit().putString("replaceHostStatusMap", replaceHostStatusMapStr).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void saveAndBroadcast() {
        // While offline, nothing is persisted or broadcast.
        if (!isNetworkConnected()) {
            return;
        }

        saveHostStatus();
        broadcastHostStatus();
    }

    private static class StatusCodeMapper {
        /**
         * 0 and 1 map to 0; 2, 11, 12, 21 and 22 map to 1; anything else maps to -1. Example:
         * debug status 12 maps to 1.
         */
        private static int convertStatus(@DataPackageProxy.Status int status) {
            switch (status) {
                case 0:
                case 1:
                    return 0;
                case 2:
                case 11:
                case 12:
                case 21:
                case 22:
                    return 1;
                default:
                    return -1;
            }
        }
    }

    /**
     * 是否还有必要替换Host请求
     */
    public boolean needsHostReplace() {
        // Boxed zero so a missing key is handled: get returns null, zero.equals(null) is false,
        // and the type counts as not inactive.
        Integer zero = 0;
        if (!NetworkManager.getInstance().getConfig().isHostReplaceEnabled()) {
            return false;
        }

        if (!isNetworkConnected()) {
            return false;
        }

        if (isProxyDisabled()) {
            return false;
        }

        if (!isReplaceHostOnlyFreeFlow()) {
            // Without the free-flow restriction, any connected, non-disabled operator qualifies.
            return true;
        }

        // True unless all three types are exactly 0. For example, {2:0, 3:0, 4:-1} gives true
        // because type 4 is unknown, while all zeros gives false.
        return !zero.equals(hostStatusMap.get(2)) || !zero.equals(hostStatusMap.get(4)) ||
                !zero.equals(hostStatusMap.get(3));
    }


    /**
     * Returns the same object so it can wrap a query result; null gives null. It only updates
     * memory, and saveAndBroadcast persists.
     */
    DataPackageInfo recordPackageStatus(DataPackageInfo info) {
        if (info == null) {
            return null;
        }

        if (!isNetworkConnected()) {
            return info;
        }

        // These getters apply debug test overrides, so the recorded values follow those overrides.
        int spType = info.getSpType();
        int status = info.getStatus();
        if (spType == 2 ||
                spType == 3 ||
                spType == 4) {

            hostStatusMap.put(spType, StatusCodeMapper.convertStatus(status));
        }

        return info;
    }

    private ReplaceHostManager() {
        // Seeds -1 first so stored values, applied after, win.
        hostStatusMap.put(2, -1);
        hostStatusMap.put(4, -1);
        hostStatusMap.put(3, -1);
        hostStatusMap.putAll(loadHostStatusMap());

        try {
            // The permission means only broadcasters holding it reach this receiver. If
            // registration throws SecurityException, it is swallowed and this process gets no
            // updates from other processes.
            ApplicationWrapper.getInstance().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // If the process extra is missing it defaults to 100; the process's own
                    // broadcasts are skipped.
                    int proc = intent.getIntExtra("process", 100);
                    if (proc != ApplicationWrapper.getInstance().getProcess()) {
                        @SuppressWarnings("unchecked")
                        HashMap<Integer, Integer> replaceHostStatusMap = (HashMap<Integer, Integer>) intent.getSerializableExtra("extraReplaceHostStatusMap");
                        if (replaceHostStatusMap != null) {
                            hostStatusMap.putAll(replaceHostStatusMap);
                        }
                    }
                }
            }, new IntentFilter("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_REPLACE_HOST_STATUS"), "com.netease.cloudmusic.permission.DATA_PACKAGE", null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: class initialization creates the single instance lazily, once, on the first
     * getInstance.
     */
    private static class InstanceHolder {
        private static ReplaceHostManager instance = new ReplaceHostManager();
    }
}
