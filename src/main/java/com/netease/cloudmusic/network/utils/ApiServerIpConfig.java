/*
 * Keeps the list of server IP addresses that the API client uses for its API hosts.
 * refreshServerIps reads a JSON list from shared preferences and hands it to ApiClient, mapped to
 * the main, backup and extra API hosts. When nothing is stored, it uses a built-in list on the
 * main domain and an empty list otherwise. updateServerIps applies a new list at once and then
 * persists it. Passing null leaves the client's map unchanged but deletes the stored list, so the
 * next refresh goes back to the defaults.
 */
package com.netease.cloudmusic.network.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.env.ServerEnvironment;
import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServerIpConfig {

    /**
     * The key differs between the main domain and other environments, so each keeps its own stored
     * list; it is computed once, at class load.
     */
    private static final String serverIpKey = "com.netease.cloudmusic.API_SERVER_IPS." + (ServerEnvironment.getInstance().isMainDomain() ? "online" : "dev");
    /**
     * Used only on the main domain when nothing is stored, and this same list instance is what
     * gets returned.
     */
    private static final List<String> defaultServerIps = new ArrayList<>();

    static {
        defaultServerIps.add("203.0.113.60");
        defaultServerIps.add("203.0.113.35");
        defaultServerIps.add("203.0.113.38");
        defaultServerIps.add("203.0.113.20");
        defaultServerIps.add("203.0.113.21");
    }

    /**
     * Null is ignored, so the client keeps its current map. All three hosts share one list
     * instance.
     */
    private static void applyServerIps(List<String> serverIps) {
        if (serverIps == null) {
            return;
        }
        final DomainConfig config = ApiClient.getInstance().getConfig();
        Map<String, List<String>> serverIpMap = new HashMap<>();
        // 需要配置服务器IP的域名
        serverIpMap.put(config.getMainApiHost(), serverIps);
        serverIpMap.put(config.getBackupApiHost(), serverIps);
        serverIpMap.put(config.getExtraApiHost(), serverIps);
        ApiClient.getInstance().setServerIpMap(serverIpMap);
    }

    private static List<String> loadServerIps() {
        final SharedPreferences preference = CommonPreferenceUtils.getPreferences(NetworkConstants.configAuthority, true);
        String string = preference.getString(serverIpKey, null);
        // A missing or empty stored value falls through to the environment default.
        if (!TextUtils.isEmpty(string)) {
            return JsonUtils.parseStringList(string);
        }

        if (ServerEnvironment.getInstance().isMainDomain()) {
            return defaultServerIps;
        } else {
            return Collections.emptyList();
        }
    }

    public static void refreshServerIps() {
        List<String> serverIps = loadServerIps();
        applyServerIps(serverIps);
    }

    private static void saveServerIps(List<String> serverIps) {
        // Null removes the stored value instead of writing it, so loadServerIps returns the
        // defaults again.
        if (serverIps == null) {
            final SharedPreferences preference = CommonPreferenceUtils.getPreferences(NetworkConstants.configAuthority, true);
            preference.edit().remove(serverIpKey).apply();
            return;
        }
        try {
            final String string = JSON.toJSONString(serverIps);
            final SharedPreferences preference = CommonPreferenceUtils.getPreferences(NetworkConstants.configAuthority, true);
            preference.edit().putString(serverIpKey, string).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateServerIps(List<String> serverIps) {
        // Applying before saving means the client uses the new list even if serialisation fails
        // and nothing is stored.
        applyServerIps(serverIps);
        saveServerIps(serverIps);
    }
}
