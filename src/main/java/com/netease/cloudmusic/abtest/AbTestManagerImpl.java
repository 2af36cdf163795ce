/*
 * Keeps an in-memory table of A/B test entries, each with a group, a status and a valid flag, and
 * keeps it in step with the server, a preference file and the app's other processes. Server arrays
 * go through mergeConfig, which adds, updates and drops entries. The whole table is then written
 * to preferences as JSON, and a broadcast tells other processes to reload it from there.
 * rebuildGroupStrings turns the entries whose status and valid flag are both 1 into comma-joined
 * "name_group" strings, with "FH-" names kept in a separate string. A date change clears every
 * valid flag, so no entry counts until its flag is set to 1 again.
 */
package com.netease.cloudmusic.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.listener.DateChangeListener;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.utils.DateTimeUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AbTestManagerImpl implements DateChangeListener {

    private static final String TAG = "ABTestManagerImpl";

    /**
     * Keyed by test name; loadFromCache and the broadcast receiver replace this reference with a
     * freshly parsed map rather than mutating it.
     */
    private ConcurrentMap<String, AbTestEntry> abTestMap = new ConcurrentHashMap<>();

    /**
     * Comma-joined "name_group" pairs for non-"FH-" tests; null when none qualify.
     */
    private String cachedGroups = null;

    /**
     * Same format as cachedGroups, but only for names starting with "FH-"; this string is the one
     * reportGroups sends.
     */
    private String cachedFhGroups = null;

    /**
     * Compact date string of the last daily reset, compared against today by refreshDaily.
     */
    private String configTime = null;

    public ArrayList<?> items = new ArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile AbTestManagerImpl instance = null;

    private AbTestManagerImpl() {
        // The order matters: configTime must be read before refreshDaily compares it, and the
        // cache must be loaded first so a new-day reset applies to the loaded entries.
        registerListeners();

        configTime = AbTestPrefs.getPref(AbTestPrefs.CFG_TIME);
        loadFromCache();
        refreshDaily();
    }

    private void sendConfigChangedBroadcast() {
        Intent intent = new Intent(CONFIG_CHANGED_BROADCAST_ACTION);
        // Tags the broadcast with the sending process so that process's own receiver can ignore
        // it.
        intent.putExtra("processType", ApplicationWrapper.getInstance().getProcess());
        ApplicationWrapper.getInstance().sendBroadcast(intent);
    }

    /**
     * An existing entry loses its valid flag when its group changes or its status becomes 0, and a
     * new entry starts with flag 0. Any name absent from the array is then removed. Example: a
     * table {A: g1, status 1, valid 1; B: …} merged with [{A, g2, 1}] leaves only A, with group g2
     * and valid 0.
     */
    private void mergeConfig(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<String>();
        int count = array.length();

        for (int i = 0; i < count; i++) {
            JSONObject item = array.getJSONObject(i);
            // optString yields "" for a missing key, so a nameless item is stored under the empty
            // name.
            String name = item.optString("abtestname");
            String group = item.optString("abtestgroup");
            int status = item.optInt("status");

            AbTestEntry entry = abTestMap.get(name);
            if (entry != null) {
                if (status != entry.status) {
                    entry.status = status;
                    if (0 == status) {
                        entry.validFlag = 0;
                    }
                }

                if (!entry.group.equals(group)) {
                    entry.group = group;
                    entry.validFlag = 0;
                }
            } else {
                entry = new AbTestEntry();
                entry.group = group;
                entry.status = status;
                entry.validFlag = 0;
                abTestMap.put(name, entry);
            }

            set.add(name);
        }

        // Locks on the class, the same monitor used by rebuildGroupStrings and refreshDaily, so
        // pruning does not interleave with those passes.
        synchronized (AbTestManagerImpl.class) {
            if (!abTestMap.isEmpty()) {
                Iterator<String> iterator = abTestMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!set.contains(key)) {
                        iterator.remove();
                    }
                }
            }
        }

        rebuildGroupStrings();
    }

    public void fetchRemoteConfig(JSONArray array) throws JSONException {
        NeteaseMusicUtils.d0(TAG, String.valueOf(array));

        // A null or empty array only drops the persisted copy; the in-memory table is left as it
        // is.
        if (array == null || array.length() == 0) {
            AbTestPrefs.removePref(AbTestPrefs.CFG_FILE);
        } else {
            mergeConfig(array);
            // The whole merged table is serialized, not just the incoming array, so the valid
            // flags are kept too.
            String serialCfg = serializeConfig(abTestMap);
            NeteaseMusicUtils.d0(TAG, "fetchRemoteConfig cache config: " + serialCfg);

            AbTestPrefs.putPref(AbTestPrefs.CFG_FILE, serialCfg);
        }

        // Sent in both branches so the other processes reload from preferences.
        sendConfigChangedBroadcast();
    }

    /**
     * Acts only when the stored user id differs from userId; a missing id reads as "", so the
     * first call with any id acts. After the reset it stores the session's current id string.
     */
    public void updateForUser(final long userId, final JSONArray array) throws JSONException {
        String prefUserId = AbTestPrefs.getPref(AbTestPrefs.USER_ID);
        if (!prefUserId.equals(Long.toString(userId))) {
            getInstance().clearConfig();
            getInstance().fetchRemoteConfig(array);
            AbTestPrefs.putPref(AbTestPrefs.USER_ID, ServiceFacade.get(ISession.class).getStrUserId());
        }
    }

    private static final String CONFIG_CHANGED_BROADCAST_ACTION = "config_changed_broadcast_action";

    public void registerListeners() {
        ServiceFacade.get(IAppGlobalEventManager.class).addDateListener(this);

        // Handles broadcasts from the other processes; when the extra is missing, the process
        // defaults to 1.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                int process = intent.getIntExtra("processType", 1);
                if (process != ApplicationWrapper.getInstance().getProcess()) {
                    String serialCfg = AbTestPrefs.getPref(AbTestPrefs.CFG_FILE);
                    // An empty or removed preference means the other process cleared its config,
                    // so this copy is cleared too instead of being parsed.
                    if (TextUtils.isEmpty(serialCfg)) {
                        abTestMap.clear();
                        cachedGroups = null;
                        cachedFhGroups = null;
                    } else {
                        abTestMap = parseConfig(serialCfg);
                        rebuildGroupStrings();
                    }
                }
            }
        };
        ApplicationWrapper.getInstance().registerReceiver(receiver, new IntentFilter(CONFIG_CHANGED_BROADCAST_ACTION));
    }


    /**
     * Also removes the stored config time, but the configTime field keeps its value.
     */
    public void clearConfig() {
        abTestMap.clear();
        cachedGroups = null;
        cachedFhGroups = null;
        AbTestPrefs.removePref(AbTestPrefs.CFG_FILE);
        AbTestPrefs.removePref(AbTestPrefs.CFG_TIME);

        sendConfigChangedBroadcast();
    }

    public String getGroupsString() {
        return cachedGroups;
    }

    /**
     * Only entries with status 1 and valid flag 1 are written out. Example: {A: g1, 1, 1; FH-B: x,
     * 1, 1; C: y, 0, 1} yields cachedGroups "A_g1" and cachedFhGroups "FH-B_x". The pair order
     * follows ConcurrentHashMap iteration, not insertion order.
     */
    public void rebuildGroupStrings() {
        synchronized (AbTestManagerImpl.class) {
            if (abTestMap == null || abTestMap.size() == 0) {
                cachedGroups = null;
                cachedFhGroups = null;
                return;
            }

            StringBuilder sb = new StringBuilder();
            StringBuilder sbFh = new StringBuilder();
            Iterator<Map.Entry<String, AbTestEntry>> iterator = abTestMap.entrySet().iterator();
            Map.Entry<String, AbTestEntry> entryValue = null;
            AbTestEntry valueEntry = null;
            while (iterator.hasNext()) {
                entryValue = iterator.next();
                valueEntry = entryValue.getValue();
                if (valueEntry != null && valueEntry.status == 1 && valueEntry.validFlag == 1) {
                    if (entryValue.getKey().startsWith("FH-")) {
                        sbFh.append(entryValue.getKey() + "_" + valueEntry.group);
                        sbFh.append(",");
                    } else {
                        sb.append(entryValue.getKey() + "_" + valueEntry.group);
                        sb.append(",");
                    }
                }
            }

            String strGroups = sb.toString();
            if (!TextUtils.isEmpty(strGroups)) {
                // Drops the trailing comma added after every pair.
                cachedGroups = strGroups.substring(0, strGroups.length() - 1);
            } else {
                cachedGroups = null;
            }

            String strFhGroups = sbFh.toString();
            if (!TextUtils.isEmpty(strFhGroups)) {
                cachedFhGroups = strFhGroups.substring(0, strFhGroups.length() - 1);
            } else {
                cachedFhGroups = null;
            }
        }
    }

    public void reportGroups() {
        // Logs nothing when there are no qualifying "FH-" pairs.
        if (!TextUtils.isEmpty(cachedFhGroups)) {
            IStatistic stat = ServiceFacade.get(IStatistic.class);
            if (stat != null) {
                stat.logDevBI("devabtest", "content", cachedFhGroups);
            }
        }
    }

    public void loadFromCache() {
        String configInfo = AbTestPrefs.getPref(AbTestPrefs.CFG_FILE);
        // getPref returns "" when nothing was stored; serializeConfig also writes "" for an empty
        // table, so both cases skip parsing.
        if (!"".equals(configInfo)) {
            abTestMap = parseConfig(configInfo);
            rebuildGroupStrings();
        }
        NeteaseMusicUtils.d0(TAG, "ABTest load file cache: " + configInfo);
    }

    public void refreshDaily() {
        // Runs once per calendar day: when the formatted date differs from configTime, the new
        // date is stored first and then the flags are reset.
        String curTime = DateTimeUtils.formatCompactDate(System.currentTimeMillis());
        if (!curTime.equals(configTime)) {
            configTime = curTime;
            AbTestPrefs.putPref(AbTestPrefs.CFG_TIME, configTime);

            synchronized (AbTestManagerImpl.class) {
                Iterator<Map.Entry<String, AbTestManagerImpl.AbTestEntry>> iterator = abTestMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, AbTestManagerImpl.AbTestEntry> entryValue = iterator.next();
                    entryValue.getValue().validFlag = 0;
                }
            }

            String serialCfg = serializeConfig(abTestMap);
            AbTestPrefs.putPref(AbTestPrefs.CFG_FILE, serialCfg);

            // Rebuilding is not needed here: with every flag now 0, no entry qualifies, so both
            // strings are set to null directly.
            cachedGroups = null;
            cachedFhGroups = null;

            sendConfigChangedBroadcast();
        }
    }

    @Override
    public void onDateChange() {
        refreshDaily();
    }

    private String serializeConfig(Map<String, AbTestEntry> configMap) {
        JSONArray cfgArray = new JSONArray();
        Iterator<Map.Entry<String, AbTestManagerImpl.AbTestEntry>> iterator;
        Map.Entry<String, AbTestManagerImpl.AbTestEntry> entryValue;
        // An empty map gives "" rather than "[]", which the readers treat as no config.
        if (configMap.size() > 0) {
            iterator = configMap.entrySet().iterator();
            while (iterator.hasNext()) {
                entryValue = iterator.next();
                AbTestEntry entry = entryValue.getValue();
                JSONObject item = new JSONObject();
                try {
                    item.put("abtestname", entryValue.getKey());
                    item.put("abtestgroup", entry.group);
                    item.put("status", entry.status);
                    item.put("isValid", entry.validFlag);
                    cfgArray.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return cfgArray.toString();
        } else {
            return "";
        }
    }

    /**
     * A malformed string is caught and printed, and the map returns with whatever items were
     * parsed before the error, possibly none.
     */
    public static ConcurrentMap<String, AbTestEntry> parseConfig(String configJson) {
        ConcurrentMap<String, AbTestEntry> configMap = new ConcurrentHashMap<String, AbTestEntry>();
        try {
            JSONArray array = new JSONArray(configJson);
            if (array.length() > 0) {
                int count = array.length();

                for (int i = 0; i < count; i++) {
                    AbTestEntry entry = new AbTestEntry();
                    JSONObject item = (JSONObject) array.get(i);
                    String abTestName = item.optString("abtestname");
                    entry.group = item.optString("abtestgroup");
                    entry.status = item.optInt("status");
                    // A missing "isValid" reads as 0, so arrays in the server's format parse with
                    // every entry invalid.
                    entry.validFlag = item.optInt("isValid");

                    configMap.put(abTestName, entry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configMap;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check stops two threads from both constructing it.
     */
    public static AbTestManagerImpl getInstance() {
        if (instance == null) {
            synchronized(AbTestManagerImpl.class) {
                if (instance == null) {
                    NeteaseMusicUtils.d0(TAG, "ABTestManagerImpl getInstance: " + ApplicationWrapper.getInstance().getProcess());
                    instance = new AbTestManagerImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Mutable record shared by the table and the merge logic; status and validFlag must both be 1
     * for the entry to appear in the group strings.
     */
    public static class AbTestEntry {
        public String group;
        public int status;
        public int validFlag;
    }

}
