/*
 * A base NetworkThrottler that stores api and sdk ensurance windows in a named ConfigPreferences
 * store. It tracks whether the current time falls inside each window and schedules alarms to
 * recheck at the next boundary. The constructor loads the times and user bucket, computes status
 * and arms alarms, then listens for preference changes and for both alarm broadcasts. Subclasses
 * supply the store name and default times, and the constructor already calls both, so these must
 * work before subclass fields are set. Throttle decisions themselves are delegated to
 * NetworkManager's throttle config.
 */
package com.netease.cloudmusic.network.throttle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.TypeReference;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;
import storage.data.app.config.ConfigPreferences;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractNetworkThrottler implements NetworkThrottler {
    /**
     * Filled by loadApiOptions and keyed by the top-level JSON name; a later load overwrites an
     * entry with the same key.
     */
    private final Map<String, ThrottleApiOption> apiOptions = new ConcurrentHashMap<>();
    /**
     * Looked up by key in updateKeyStates when that key's throttled state changes.
     */
    private final Map<String, KeyChangeListener> keyListeners = new ConcurrentHashMap<>();
    /**
     * The last sdk-throttled result seen per key; updateKeyStates compares against it and then
     * overwrites it.
     */
    private final Map<String, Boolean> keyStates = new ConcurrentHashMap<>();
    /**
     * Window bounds in epoch milliseconds, compared with System.currentTimeMillis; a window
     * includes its start and excludes its end.
     */
    private long apiEnsuranceEnd;
    private long apiEnsuranceStart;
    private long sdkEnsuranceEnd;
    private long sdkEnsuranceStart;
    /**
     * Iterated under the instance lock in refreshEnsuranceStatus.
     */
    private List<EnsuranceListener> ensuranceListeners = new ArrayList<>();
    /**
     * The last computed window membership; listeners fire only when a fresh computation differs
     * from it.
     */
    private boolean apiInEnsurance;
    private boolean sdkInEnsurance;
    /**
     * Holds at most 16 entries and evicts the least recently used; clearCache empties it.
     */
    private LruCache<String, String> cache = new LruCache<>(16);
    private long userBucket;
    /**
     * True only while clearCache is evicting entries.
     */
    private volatile boolean clearing;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Both alarm actions land here. Status is recomputed first because updateEnsuranceTimers picks
     * the start or end boundary from the fresh in-window flags.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (EnsuranceAlarmScheduler.apiEnsuranceAction.equals(intent.getAction())
                    || EnsuranceAlarmScheduler.sdkEnsuranceAction.equals(intent.getAction())) {
                refreshEnsuranceStatus();
                updateEnsuranceTimers();
            }
        }
    };
    /**
     * Keeps the fields in step with the store whenever a watched key changes. The key strings must
     * match those used with getLong and putLong exactly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("api_ensuracne_start_time".equals(key) || "api_ensuracne_end_time".equals(key) || "sdk_ensuracne_start_time".equals(key) || "sdk_ensuracne_end_time".equals(key)) {
                // A time change here only recomputes status; alarms are rearmed on the broadcast
                // path and in the setters.
                loadEnsuranceTimes();
                refreshEnsuranceStatus();
            }
            if ("throttle_bucket".equals(key)) {
                loadUserBucket();
            }
        }
    };

    public AbstractNetworkThrottler() {
        // Order matters: times are loaded before status is computed, and status is computed before
        // the timers, which read the in-window flags.
        loadEnsuranceTimes();
        loadUserBucket();
        refreshEnsuranceStatus();
        updateEnsuranceTimers();
        List<String> keys = new ArrayList<>(Arrays.asList(
                "api_ensuracne_start_time",
                "api_ensuracne_end_time",
                "sdk_ensuracne_start_time",
                "sdk_ensuracne_end_time",
                "throttle_bucket"
        ));
        // Registered after the initial load, so the first state comes straight from the stored
        // values.
        getPreferences().registerListener(this.preferenceListener, keys);
        // One receiver serves both actions and is registered on the application context.
        ApplicationWrapper.getInstance().registerReceiver(this.networkReceiver, new IntentFilter(EnsuranceAlarmScheduler.apiEnsuranceAction));
        ApplicationWrapper.getInstance().registerReceiver(this.networkReceiver, new IntentFilter(EnsuranceAlarmScheduler.sdkEnsuranceAction));
    }

    /**
     * Reached from the constructor through loadEnsuranceTimes before subclass fields are
     * initialized, so it must not depend on them. Its values apply only when the store has no
     * saved time.
     */
    protected abstract EnsuranceTime getDefaultEnsuranceTime();

    /**
     * Also called during construction, on each getPreferences call.
     */
    protected abstract String getPreferenceName();

    /**
     * Recomputes both window flags from the clock and notifies listeners only on a change.
     * Example: start 1000, end 2000 and now 2000 gives false because the end is excluded, while
     * now 1000 gives true. The flag is written before the loop, so a listener reading it sees the
     * new value. Key states are refreshed on every call, whether or not a flag changed.
     */
    private void refreshEnsuranceStatus() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean inApiRange = currentTimeMillis >= this.apiEnsuranceStart && currentTimeMillis < this.apiEnsuranceEnd;
        if (this.apiInEnsurance != inApiRange) {
            this.apiInEnsurance = inApiRange;
            // The listener list is read under the instance lock; the flag itself is written
            // outside it.
            synchronized (this) {
                for (EnsuranceListener listener : ensuranceListeners) {
                    if (listener != null) {
                        listener.onApiEnsuranceChanged(inApiRange);
                    }
                }
            }
        }
        boolean inSdkRange = currentTimeMillis >= this.sdkEnsuranceStart && currentTimeMillis < this.sdkEnsuranceEnd;
        if (this.sdkInEnsurance != inSdkRange) {
            this.sdkInEnsurance = inSdkRange;
            synchronized (this) {
                for (EnsuranceListener listener : ensuranceListeners) {
                    if (listener != null) {
                        listener.onSdkEnsuranceChanged(inSdkRange);
                    }
                }
            }
        }
        updateKeyStates();
        logDebug("checkEnsuranceStatusChange, APIInEnsurance=" + this.apiInEnsurance + ", SDKInEnsurance=" + this.sdkInEnsurance);
    }

    private LruCache<String, String> getCache() {
        return this.cache;
    }

    private ConfigPreferences getPreferences() {
        return ConfigPreferences.getInstance(ApplicationWrapper.getInstance(), getPreferenceName());
    }

    /**
     * Each bound falls back to its default when its key is missing; a null default object throws
     * NullPointerException here.
     */
    private void loadEnsuranceTimes() {
        EnsuranceTime defaultEnsuranceTime = getDefaultEnsuranceTime();
        this.apiEnsuranceStart = getPreferences().getLong("api_ensuracne_start_time", defaultEnsuranceTime.getApiEnsuranceStartTime());
        this.apiEnsuranceEnd = getPreferences().getLong("api_ensuracne_end_time", defaultEnsuranceTime.getApiEnsuranceEndTime());
        this.sdkEnsuranceStart = getPreferences().getLong("sdk_ensuracne_start_time", defaultEnsuranceTime.getSdkEnsuranceStartTime());
        this.sdkEnsuranceEnd = getPreferences().getLong("sdk_ensuracne_end_time", defaultEnsuranceTime.getSdkEnsuranceEndTime());
    }

    private void logDebug(String log) {
        // Tags each line with the concrete class name and the current process.
        Log.d("NetworkThrottler", getClass().getSimpleName() + ", " + log + ", process=" + ApplicationWrapper.getInstance().getProcess());
    }

    /**
     * Arms one alarm per window at its next boundary: the start when outside the window, the end
     * when inside. It passes the remaining milliseconds; for example, now 500 and api start 1000
     * while outside gives 500. If that boundary is already past, nothing is cancelled or scheduled
     * for that window.
     */
    private void updateEnsuranceTimers() {
        long currentTimeMillis = System.currentTimeMillis();
        if (!this.apiInEnsurance) {
            long apiEnsuranceStartTime = this.apiEnsuranceStart - currentTimeMillis;
            if (currentTimeMillis < this.apiEnsuranceStart) {
                EnsuranceAlarmScheduler.cancelApiEnsuranceAlarm();
                EnsuranceAlarmScheduler.scheduleApiEnsuranceAlarm(apiEnsuranceStartTime);
            }
        } else {
            long apiEnsuranceEndTime = this.apiEnsuranceEnd - currentTimeMillis;
            if (currentTimeMillis < this.apiEnsuranceEnd) {
                EnsuranceAlarmScheduler.cancelApiEnsuranceAlarm();
                EnsuranceAlarmScheduler.scheduleApiEnsuranceAlarm(apiEnsuranceEndTime);
            }
        }
        if (!this.sdkInEnsurance) {
            long sdkEnsuranceStartTime = this.sdkEnsuranceStart - currentTimeMillis;
            if (currentTimeMillis < this.sdkEnsuranceStart) {
                EnsuranceAlarmScheduler.cancelSdkEnsuranceAlarm();
                EnsuranceAlarmScheduler.scheduleSdkEnsuranceAlarm(sdkEnsuranceStartTime);
                return;
            }
            return;
        }
        long sdkEnsuranceEndTime = this.sdkEnsuranceEnd - currentTimeMillis;
        if (currentTimeMillis < this.sdkEnsuranceEnd) {
            EnsuranceAlarmScheduler.cancelSdkEnsuranceAlarm();
            EnsuranceAlarmScheduler.scheduleSdkEnsuranceAlarm(sdkEnsuranceEndTime);
        }
    }

    /**
     * Recomputes isSdkThrottled for every tracked key, stores the result and calls that key's
     * listener only when the value changed. isApiThrottled plays no part here.
     */
    private void updateKeyStates() {
        for (Map.Entry<String, Boolean> entry : keyStates.entrySet()) {
            String key = entry.getKey();
            Boolean oldState = entry.getValue();
            boolean sdkThrottled = isSdkThrottled(key);
            // setValue on a ConcurrentHashMap entry writes through to the map.
            entry.setValue(sdkThrottled);
            if (oldState == null || !oldState.equals(sdkThrottled)) {
                KeyChangeListener listener = keyListeners.get(key);
                if (listener != null) {
                    listener.onKeyChanged(key, sdkThrottled);
                }
            }
        }
    }

    @Override
    public void setApiEnsurance(long apiStartTs, long apiEndTs) {
        this.apiEnsuranceStart = apiStartTs;
        this.apiEnsuranceEnd = apiEndTs;
        // apply writes asynchronously; the status check below reads the fields, not the store.
        getPreferences().edit().putLong("api_ensuracne_start_time", this.apiEnsuranceStart).apply();
        getPreferences().edit().putLong("api_ensuracne_end_time", this.apiEnsuranceEnd).apply();
        refreshEnsuranceStatus();
        updateEnsuranceTimers();
    }

    @Override
    public void clearCache() {
        // The finally block resets clearing even if eviction throws.
        try {
            this.clearing = true;
            getCache().evictAll();
        } finally {
            this.clearing = false;
        }
    }

    @Override
    public void setSdkEnsurance(long sdkStartTs, long sdkEndTs) {
        this.sdkEnsuranceStart = sdkStartTs;
        this.sdkEnsuranceEnd = sdkEndTs;
        getPreferences().edit().putLong("sdk_ensuracne_start_time", this.sdkEnsuranceStart).apply();
        getPreferences().edit().putLong("sdk_ensuracne_end_time", this.sdkEnsuranceEnd).apply();
        refreshEnsuranceStatus();
        updateEnsuranceTimers();
    }

    @Override
    public void setUserBucket(long userBucket) {
        this.userBucket = userBucket;
        // Persisted under throttle_bucket, the same key that loadUserBucket reads and the
        // preference listener watches.
        getPreferences().edit().putLong("throttle_bucket", userBucket).apply();
        logDebug("user bucket=" + userBucket);
    }

    @Override
    @WorkerThread
    public void loadApiOptions(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        JSONReader jsonReader = null;
        try {
            try {
                jsonReader = new JSONReader(new InputStreamReader(inputStream));
                Map<String, Map<String, String>> parseObject = (Map<String, Map<String, String>>) jsonReader.readObject(new TypeReference<HashMap<String, Map<String, String>>>() {
                });
                if (parseObject != null) {
                    for (Map.Entry<String, Map<String, String>> entry : parseObject.entrySet()) {
                        String key = entry.getKey();
                        Map<String, String> option = entry.getValue();
                        if (option != null && !option.isEmpty()) {
                            Iterator<Map.Entry<String, String>> iterator = option.entrySet().iterator();
                            if (iterator.hasNext()) {
                                Map.Entry<String, String> next = iterator.next();
                                String parseInnerKey = next.getKey();
                                String thresholdValue = next.getValue();
                                // Fallback limit used when the threshold is missing, empty or not
                                // a number. Example: "100" gives 100, but "1e3" throws
                                // NumberFormatException and leaves Long.MAX_VALUE.
                                long limitValue = Long.MAX_VALUE;
                                if (!TextUtils.isEmpty(thresholdValue)) {
                                    try {
                                        limitValue = Long.parseLong(thresholdValue);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                synchronized (this) {
                                    AbstractNetworkThrottler.this.apiOptions.put(key, new ThrottleApiOption(parseInnerKey, limitValue));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            // Runs whether parsing succeeded or failed.
            IoUtils.closeQuietly(jsonReader);
        }
        // Runs after a parse error too, so listeners see states computed after whatever was
        // loaded.
        updateKeyStates();
    }

    @Override
    public boolean isApiThrottled(String key) {
        // Delegates to NetworkManager's throttle config; apiOptions and the ensurance windows kept
        // here are not consulted.
        return NetworkManager.getInstance().getConfig().getThrottleConfig().isApiThrottled(key);
    }

    @Override
    public boolean isSdkThrottled(String key) {
        return NetworkManager.getInstance().getConfig().getThrottleConfig().isSdkThrottled(key);
    }

    public boolean isThrottleEnabled() {
        return NetworkManager.getInstance().getConfig().getThrottleConfig().isThrottleEnabled();
    }

    public void loadUserBucket() {
        // Defaults to 0 when no bucket is stored.
        this.userBucket = getPreferences().getLong("throttle_bucket", 0L);
    }

    public void moveFile(File file, File outputFile) {
        // Calls deleteFile, createFile and moveFile in that order on file, under the instance
        // lock, so concurrent calls on one throttler run one at a time.
        synchronized (this) {
            FileUtils2.deleteFile(file);
            FileUtils2.createFile(file, true);
            FileUtils2.moveFile(file, outputFile.getAbsolutePath());
        }
    }
}
