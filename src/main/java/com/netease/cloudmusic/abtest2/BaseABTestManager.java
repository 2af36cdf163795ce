/*
 * Keeps a per-process map of A/B experiment configs, loaded from a preferences cache and replaced
 * by server fetches or applied JSON, and kept in step with the app's other processes through
 * package-scoped broadcasts. getConfig maps FH keys to an "FH-" name, checks registration, lets
 * debug overrides win and records the group each experiment was seen in. When a recorded group
 * changes, the whole recorded map is broadcast so that other processes replace theirs. init must
 * run first, because it sets the context, process, text buffers and cached configs. registerKeys
 * must run before fetchConfigs, which builds its query from the registered keys.
 */
package com.netease.cloudmusic.abtest2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.core.listener.DateChangeListener;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.crashhandler.CrashHandlerWrapper;
import com.netease.cloudmusic.network.retrofit.ApiResult;
import com.netease.cloudmusic.network.retrofit.ApiResultCallback;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.data.app.config.ConfigPreferences;

/**
 * desc   : A/B Test管理类
 */
public abstract class BaseABTestManager<T extends ABTestConfig> {

    /**
     * Last version passed to fetchConfigs, where 0 means none has been seen yet; a change from a
     * non-zero value to another positive value clears the recorded groups in every process.
     */
    private long version;
    protected Context context;
    /**
     * Maps each experiment name to its config. Fetch, apply and update broadcasts swap in a whole
     * new map, and volatile lets readers on other threads see it; only the dev-update broadcast
     * writes into the current map in place.
     */
    protected volatile ConcurrentHashMap<String, T> configs;

    private final String cacheFileName = "AB_TEST_CONFIG_CACHE_FILE_NAME";
    private final String devUpdateAction = "ACTION_UPDATE_CONFIG_4_DEV";


    /**
     * Overrides read from the debug preference key, and null until that key holds a value;
     * getConfig checks them first and getAllConfigs lays them over configs, but only while
     * DebugUtils.isDebuggable() is true.
     */
    protected volatile ConcurrentHashMap<String, T> debugConfigs = null;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = null;

    /**
     * Names sent as codeNames by fetchConfigs and checked by getConfig; fhKeys lists the names
     * that getConfig rewrites with the "FH-" prefix.
     */
    private Set<String> registeredKeys = new HashSet<>();
    private Set<String> fhKeys = new HashSet<>();

    //key group ，eg: SportsTest_c,SearchTest_t1
    protected StringBuffer reportedFhGroupsText, reportedGroupsText;
    /**
     * Experiment name mapped to the last group recorded for it, kept separately for normal and FH
     * lookups. Each map is written under its own lock, together with its text buffer, which holds
     * the same pairs as "name_group" joined by commas.
     */
    private final ConcurrentHashMap<String, String> reportedGroups = new ConcurrentHashMap<>(), reportedFhGroups = new ConcurrentHashMap<>();
    /*记录该管理器所在进程*/
    protected int process;

    /**
     * Sets nothing; context and both text buffers stay null until init runs, so the other methods
     * depend on init having been called.
     */
    BaseABTestManager() {
    }

    protected abstract JSONObject configToJson(T config);

    protected abstract retrofit2.Call<ApiResult<JSONObject>> requestConfigs(String groupNames);

    protected abstract ConcurrentHashMap<String, T> parseConfigArray(JSONArray array) throws JSONException;

    /**
     * A missing cache entry reads as "", for which parseConfigs returns an empty map, so configs
     * is never null after init.
     */
    private ConcurrentHashMap<String, T> loadConfigs() {
        return parseConfigs(ConfigPreferences.getInstance(context, cacheFileName).getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG", ""));
    }

    /**
     * Stores the raw data array string, the same form that loadConfigs parses on the next init.
     */
    private void saveConfigs(String json) {
        ConfigPreferences.getInstance(context, cacheFileName)
                .edit()
                .putString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG", json)
                .commit();
    }

    /**
     * Removes only the first stored entry whose name field equals codeNames, then writes the list
     * back; a JSON error is printed and the list is not rewritten.
     */
    private void removeDebugPref(String codeNames) {
        if (DebugUtils.isDebuggable()) {
            try {
                ConfigPreferences pref = ConfigPreferences.getInstance(context, cacheFileName);
                JSONArray array = new JSONArray(pref.getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG_DEBUG", "[]"));
                for (int i = 0; i < array.length(); i++) {
                    if (codeNames.equals(array.getJSONObject(i).getString(getNameField()))) {
                        array.remove(i);
                        break;
                    }
                }
                pref.edit().putString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG_DEBUG", array.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    protected abstract String getNameField();

    /**
     * A subclass returning false makes getConfig record "FH-" lookups in the normal group map and
     * broadcast them with the normal type.
     */
    protected boolean allowFhGroups() {
        return true;
    }

    /**
     * Uses a null default, so a stored empty string still counts as cached; hasConfigs, by
     * contrast, needs a non-empty parsed map.
     */
    boolean hasCachedConfig() {
        return ConfigPreferences.getInstance(context, cacheFileName)
                .getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG", null) != null;
    }

    /**
     * Runs when another process broadcasts its full normal map; it takes the same lock as
     * recordGroup so the map and its text change together.
     */
    private void applyCheckedGroups(Bundle bundle) {
        synchronized (reportedGroups) {
            fillFromBundle(reportedGroups, reportedGroupsText, bundle);
        }
    }

    /**
     * FH counterpart of applyCheckedGroups, locked on the FH map.
     */
    private void applyCheckedFhGroups(Bundle bundle) {
        synchronized (reportedFhGroups) {
            fillFromBundle(reportedFhGroups, reportedFhGroupsText, bundle);
        }
    }

    /**
     * Replaces rather than merges, because the sender always sends its full map; a null or empty
     * bundle clears the map, and pairs with a blank key or group are skipped before the text is
     * rebuilt.
     */
    private void fillFromBundle(Map<String, String> groups, StringBuffer sb, Bundle bundle) {
        groups.clear();
        if (bundle != null && !bundle.isEmpty()) {
            for (String key : bundle.keySet()) {
                String group = bundle.getString(key);
                if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(group)) {
                    groups.put(key, group);
                }
            }
        }

        serializeGroups(groups, sb);
    }

    /**
     * The check outside the lock skips locking when the group is already recorded, and putGroup
     * repeats it under the lock, so two racing threads produce one change. True means the map
     * changed and the caller should broadcast. Example: with SearchTest→t1 stored, passing t1
     * returns false, and passing c replaces the entry and returns true.
     */
    private boolean recordGroup(String key, String group) {
        if (key != null && group != null && !group.equals(reportedGroups.get(key))) {
            synchronized (reportedGroups) {
                return putGroup(reportedGroups, reportedGroupsText, key, group);
            }
        }
        return false;
    }

    private boolean recordFhGroup(String key, String group) {
        if (key != null && group != null && !group.equals(reportedFhGroups.get(key))) {
            synchronized (reportedFhGroups) {
                return putGroup(reportedFhGroups, reportedFhGroupsText, key, group);
            }
        }
        return false;
    }

    /**
     * Caller must hold the lock of groups, because the map update and the rebuild of sb have to
     * stay consistent.
     */
    private boolean putGroup(Map<String, String> groups, StringBuffer sb, String key, String group) {
        if (group.equals(groups.get(key))) {
            return false;
        }
        groups.put(key, group);
        serializeGroups(groups, sb);

        return true;
    }

    /**
     * Rebuilds sb from scratch in the map's iteration order; for example, {SportsTest=c,
     * SearchTest=t1} may give "SportsTest_c,SearchTest_t1".
     */
    protected void serializeGroups(Map<String, String> groups, StringBuffer sb) {
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        if (groups.isEmpty()) {
            return;
        }

        int count = 0, size = groups.size();
        for (Map.Entry<String, String> entry : groups.entrySet()) {
            sb.append(entry.getKey()).append('_').append(entry.getValue());
            // Counting entries puts a comma only between pairs, so the text never ends with a
            // comma.
            if (++count < size) {
                sb.append(',');
            }
        }
    }

    /**
     * 加载debug配置
     **/
    private void loadDebugConfigs() {
        // When the debug key is absent, debugConfigs keeps whatever value it had before.
        String debugJson = ConfigPreferences.getInstance(context, cacheFileName).
                getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG_DEBUG", null);
        if (debugJson != null) {
            debugConfigs = parseConfigs(debugJson);
        }
    }


    /**
     * Appends without removing earlier entries of the same name; with toConfigMap the later entry
     * wins when debugConfigs is reloaded by the listener from registerDebugListener.
     */
    private void appendDebugConfig(T config) {
        if (DebugUtils.isDebuggable()) {
            JSONObject configJson = configToJson(config);
            if (configJson != null) {
                ConfigPreferences pref = ConfigPreferences.getInstance(context, cacheFileName);
                try {
                    JSONArray configs = new JSONArray(pref.getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG_DEBUG", "[]"));
                    configs.put(configJson);
                    pref.edit().putString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG_DEBUG", configs.toString()).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the whole map, not just the changed pair, so receivers can replace theirs. The type
     * "FH-" routes the receiver to the FH map and any other value to the normal one. An empty map
     * sends no bundle, which receivers treat as a clear, and setPackage keeps delivery inside this
     * app.
     */
    private void broadcastChecked(int process, Map<String, String> groups, String type) {
        Intent intent = new Intent(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CHECKED");
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", process);
        if (groups != null && !groups.isEmpty()) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : groups.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_CONFIG", bundle);
        }
        intent.putExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_TYPE", type);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Tells other processes to call clearGroups; the sender clears its own maps directly before
     * sending.
     */
    private void broadcastClear(int process) {
        Intent intent = new Intent(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CLEAR");
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", process);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Carries the raw data array string, which receivers turn back into configs with parseConfigs.
     */
    private void broadcastUpdate(int process, String json) {
        Intent intent = new Intent(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE");
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", process);
        intent.putExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG", json);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * An unregistered name throws while DebugUtils.isDebuggable() is true; otherwise it only logs
     * a dev BI event and the lookup goes on.
     */
    private void checkRegistered(String nameCode, Set<String> registeredKeys) {
        if (registeredKeys != null && registeredKeys.contains(nameCode)) {
            return;
        }

        if (DebugUtils.isDebuggable()) {
            throw new IllegalArgumentException(nameCode + " can not be found in ABTestKeysUtil , you must add it to register first !");
        }

        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logDevBI("ABCheckIfRegistered", "check", nameCode + " can not be found in ABTestKeysUtil , you must add it to register first !");
        }
    }

    /**
     * Each map is cleared under its own lock together with its buffer, matching the locking in
     * recordGroup and fillFromBundle.
     */
    private void clearGroups() {
        synchronized (reportedGroups) {
            reportedGroups.clear();
            if (!TextUtils.isEmpty(reportedGroupsText)) {
                reportedGroupsText.delete(0, reportedGroupsText.length());
            }
        }

        synchronized (reportedFhGroups) {
            reportedFhGroups.clear();
            if (!TextUtils.isEmpty(reportedFhGroupsText)) {
                reportedFhGroupsText.delete(0, reportedFhGroupsText.length());
            }
        }
    }

    /**
     * 从线上拉配置，刷新本地配置
     */
    void fetchConfigs(long version, RefreshCallback call) {

        // Example: with 3 stored, a call with 4 clears the groups here and in other processes. A
        // call with 0 clears nothing but stores 0, so the next call with any version will not
        // clear either.
        if (version > 0 && this.version != 0 && this.version != version) {
            clearGroups();
            broadcastClear(process);
        }
        this.version = version;

        // Joins the registered keys as "A,B," and the substring drops the trailing comma to give
        // "A,B".
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : registeredKeys) {
            stringBuilder.append(key).append(",");
        }
        final String queryNames = stringBuilder.substring(0, stringBuilder.length() - 1);
        // The request is built and enqueued on a background task, and on success parsing is
        // submitted again so that it stays off the callback thread.
        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                ApiResultCallback<JSONObject> callback = new ApiResultCallback<JSONObject>() {

                    @Override
                    public void handleSuccess(final ApiResult<JSONObject> result) {
                        ThreadUtils.submitRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // A null result, or a missing or empty data array, leaves the
                                // current configs and the cache unchanged.
                                if (result == null || result.getData() == null) {
                                    return;
                                }
                                JSONArray data = result.getData().optJSONArray("data");
                                //响应数据没有实验
                                if (data == null || data.length() == 0) {
                                    return;
                                }
                                try {
                                    // A parse failure returns before saving, so the cache and the
                                    // other processes keep the previous configs.
                                    configs = parseConfigArray(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // The order is fixed: replace in memory, persist, notify other
                                // processes, then run the callback. The string of a non-empty
                                // array is never empty, so the callback runs whenever call is set.
                                String json = data.toString();
                                //新的实验结果保存到本地
                                saveConfigs(json);
                                broadcastUpdate(process, json);

                                if (!TextUtils.isEmpty(json) && call != null) {
                                    call.onRefresh(data);
                                }
                            }
                        });
                    }

                    // Failures are ignored and the existing configs stay in place.
                    @Override
                    public void handleError(ApiResult<JSONObject> result) {
                    }

                };

                // Errors while building or enqueuing the request are reported through
                // CrashHandlerWrapper instead of escaping the worker task.
                try {
                    requestConfigs(queryNames).enqueue(callback);
                } catch (Throwable e) {
                    CrashHandlerWrapper.getInstance().reportCrash(e);
                }
            }
        });
    }

    /**
     * Follows the same path as a fetch success, but on the caller's thread and from a full
     * response object holding a "data" array; malformed JSON is printed and nothing changes.
     */
    void applyConfigJson(String json, RefreshCallback call) {
        try {
            JSONObject configObj = new JSONObject(json);
            JSONArray data = configObj.optJSONArray("data");
            if (data == null || data.length() == 0) {
                return;
            }
            configs = parseConfigArray(data);

            String configInString = data.toString();
            //新的实验结果保存到本地
            saveConfigs(configInString);
            broadcastUpdate(process, configInString);

            if (!TextUtils.isEmpty(configInString) && call != null) {
                call.onRefresh(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes the entry from memory at once and from the preference list, so it stops overriding
     * even before the listener reloads.
     */
    public void removeDebugConfig(String codeNames) {
        if (!DebugUtils.isDebuggable()) {
            return;
        }
        if (debugConfigs != null) {
            debugConfigs.remove(codeNames);
        }
        removeDebugPref(codeNames);
    }

    /**
     * Writes only to the debug preference list; the in-memory overrides change when
     * loadDebugConfigs next runs.
     */
    public void addDebugConfig(String codeNames, T config) {
        if (DebugUtils.isDebuggable()) {
            if (config != null) {
                appendDebugConfig(config);
            }
        }
    }

    protected abstract String getGroupOf(String nameCode);

    /**
     * Adds to the existing sets, so repeated calls accumulate keys and duplicates collapse.
     */
    void registerKeys(List<String> codeKeys, List<String> fhKeys) {
        registeredKeys.addAll(codeKeys);
        this.fhKeys.addAll(fhKeys);
    }

    /**
     * Records and broadcasts the normal group without returning a config, with no registration
     * check and no "FH-" rewriting.
     */
    void reportGroup(String codeNames) {
        if (codeNames != null && hasConfigs()) {
            String group = getGroupOf(codeNames);
            if (recordGroup(codeNames, group)) {
                // The broadcast type matches the map that is sent.
                broadcastChecked(process, reportedGroups, "");
            }
        }
    }

    /**
     * Returns the override or server config, or null when codeNames is null or no server configs
     * are loaded.
     */
    T getConfig(String codeNames) {
        if (codeNames == null) {
            return null;
        }
        // Example: "Foo" in fhKeys becomes "FH-Foo"; a name that already starts with "FH-" is left
        // as it is.
        if (fhKeys.contains(codeNames) && !codeNames.startsWith("FH-")) {
            codeNames = "FH-".concat(codeNames);
        }
        // The check uses the rewritten name, so an FH key passes only if its "FH-" form is in
        // registeredKeys.
        checkRegistered(codeNames, registeredKeys);
        // Returns null while no server configs are loaded, even if debugConfigs holds the name.
        if (!hasConfigs()) {
            return null;
        }

        boolean isFlagHelper = codeNames.startsWith("FH-");

        T config = null;

        // A debug override takes precedence over the server config of the same name.
        if (DebugUtils.isDebuggable() && debugConfigs != null) {
            config = debugConfigs.get(codeNames);
        }

        if (config == null) {
            config = configs.get(codeNames);
        }

        // Only enabled configs are recorded, though disabled ones are still returned. The record
        // is keyed by config.abtestname, while the group is looked up by codeNames.
        if (config != null && config.isEnable()) {
            if (isFlagHelper && allowFhGroups()) {
                // FH groups go to a separate map and are broadcast with type "FH-" so that
                // receivers apply them to their FH map.
                if (recordFhGroup(config.abtestname, getGroupOf(codeNames))) {
                    broadcastChecked(process, reportedFhGroups, "FH-");
                }
            } else if (recordGroup(config.abtestname, getGroupOf(codeNames))) {
                broadcastChecked(process, reportedGroups, "");
            }
        }

        return config;
    }

    /**
     * Returns a new HashMap, so callers can change it without touching this manager; debug entries
     * replace server entries of the same name.
     */
    public Map<String, T> getAllConfigs() {
        HashMap<String, T> configs = new HashMap<>(this.configs);
        if (DebugUtils.isDebuggable() && debugConfigs != null) {
            configs.putAll(debugConfigs);
        }
        return configs;
    }

    /**
     * Prefix for preference keys and broadcast actions, so every process of the same package
     * shares them.
     */
    protected String getPackagePrefix() {
        return ApplicationWrapper.getInstance().getPackageName();
    }

    /**
     * Synchronizes on the manager, not on the map locks. It returns "" while no configs are
     * loaded, even if groups were recorded, and it covers only the normal groups.
     */
    synchronized String getGroupsText() {
        if (hasConfigs()
                && !TextUtils.isEmpty(reportedGroupsText)) {
            return reportedGroupsText.toString();
        }
        return "";
    }

    /**
     * The buffers are created before anything can serialize into them, and configs are loaded
     * before the receiver can replace them.
     */
    void init(Context context, int process) {
        this.process = process;
        this.context = context;
        reportedGroupsText = new StringBuffer();
        reportedFhGroupsText = new StringBuffer();
        configs = loadConfigs();
        registerDebugListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE");
        intentFilter.addAction(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CHECKED");
        intentFilter.addAction(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CLEAR");
        intentFilter.addAction(getPackagePrefix() + devUpdateAction);
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Defaults to 1 when the extra is missing, so a manager whose process is 1
                    // ignores such intents.
                    int currentProcess = intent.getIntExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", 1);
                    String action = intent.getAction();

                    // Skips broadcasts sent from the same process, which already applied the
                    // change before sending.
                    if (BaseABTestManager.this.process == currentProcess) {
                        return;
                    }

                    if (TextUtils.equals(action, getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE")) {
                        String json = intent.getStringExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG");
                        // Replaces the map wholesale with the sender's array; a null or malformed
                        // string yields an empty map.
                        configs = parseConfigs(json);
                    } else if (TextUtils.equals(action, getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CHECKED")) {
                        Bundle bundle = intent.getBundleExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_CONFIG");
                        String type = intent.getStringExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_TYPE");
                        if (TextUtils.equals(type, "FH-")) {
                            applyCheckedFhGroups(bundle);
                        } else {
                            applyCheckedGroups(bundle);
                        }
                    } else if (TextUtils.equals(action, getPackagePrefix() + devUpdateAction)) {
                        // Writes into the current map in place, keyed by the config's abtestname;
                        // the cast is unchecked.
                        ABTestConfig config = intent.getParcelableExtra("config");
                        configs.put(config.abtestname, (T) config);
                    } else if (TextUtils.equals(action, getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CLEAR")) {
                        clearGroups();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // From API 33 an export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering these actions.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }

        // On a date change the groups are cleared here and in other processes, so each experiment
        // is recorded and broadcast again after that.
        ServiceFacade.get(IAppGlobalEventManager.class)
                .addDateListener(new DateChangeListener() {
                    @Override
                    public void onDateChange() {
                        clearGroups();
                        broadcastClear(BaseABTestManager.this.process);
                    }
                });
    }

    boolean hasConfigs() {
        return configs != null
                && !configs.isEmpty();
    }

    /**
     * Loads the overrides once, then reloads them whenever the debug key changes.
     */
    private void registerDebugListener() {
        if (!DebugUtils.isDebuggable()) {
            return;
        }
        List<String> keys = new ArrayList<>();
        keys.add(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG_DEBUG");
        loadDebugConfigs();
        ConfigPreferences.getInstance(context, cacheFileName)
                .registerListener(preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                       @Override
                       public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                           loadDebugConfigs();
                       }
                   }
                        , keys);
    }

    /**
     * Never returns null: an empty or malformed string gives an empty map.
     */
    protected final ConcurrentHashMap<String, T> parseConfigs(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ConcurrentHashMap<>();
        }
        try {
            JSONArray array = new JSONArray(json);
            return parseConfigArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ConcurrentHashMap<>();
        }
    }

    /**
     * Skips null configs and configs without a name, and a later config with the same name
     * overwrites an earlier one; for example, [A→t1, A→c] gives {A: c}.
     */
    ConcurrentHashMap<String, T> toConfigMap(List<T> configs) {
        ConcurrentHashMap<String, T> map = new ConcurrentHashMap<>();
        if (configs != null && !configs.isEmpty()) {
            for (T config : configs) {
                if (config != null && !TextUtils.isEmpty(config.abtestname)) {
                    map.put(config.abtestname, config);
                }
            }
        }
        return map;
    }
}
