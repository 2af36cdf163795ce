/*
 * Uploads stored crash reports in the background. onStartCommand takes the device id, version and
 * optional strategy URL from the intent and posts message 1 to a worker HandlerThread, which
 * onCreate creates while taking a partial wake lock that onDestroy releases. The callback loads
 * crash-type reports from ReportDatabase and groups them by app key. For each key it reuses or
 * loads a Strategy, posts the group to that strategy's exception URL, and deletes the group once
 * the post succeeds. After a pass the service stops itself, unless another start request was
 * queued meanwhile.
 */
package com.ju.lib.datareport;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.ju.lib.utils.log.HintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportService extends Service {
    private PowerManager.WakeLock wakeLock;
    private HandlerThread workThread;
    private Handler handler;
    /**
     * Per-app-key strategy cache for the life of this service instance. It is read and written
     * only inside the callback, so only the worker thread touches it.
     */
    private Map<String, Strategy> strategies = new HashMap<String, Strategy>();
    private Handler.Callback callback = new Handler.Callback() {

        // Loading a strategy can block the worker thread for minutes, because StrategyHelper
        // retries the network request with sleeps. A null result is still stored, but a later
        // get() returns null again, so a failed load is retried on the next pass.
        private Strategy getOrCreateStrategy(String deviceId, String appKey, String version, String strategyUrlExternal) {
            Strategy strategy = strategies.get(appKey);
            if (strategy == null) {
                StrategyHelper strategyHelper = new StrategyHelper(getApplicationContext(), appKey,
                        deviceId, version).withStrategyUrl(strategyUrlExternal);
                strategy = strategyHelper.loadStrategy();
                strategies.put(appKey, strategy);
            }
            return strategy;
        }

        // Keeps the query order within each list. A report whose app key is null is grouped under
        // a null key, which HashMap allows.
        private Map<String, List<ReportBean>> groupByKey(List<ReportBean> reports) {
            if (reports == null || reports.isEmpty()) {
                return Collections.emptyMap();
            }
            Map<String, List<ReportBean>> maps = new HashMap<String, List<ReportBean>>();
            for (ReportBean report : reports) {
                List<ReportBean> list = maps.get(report.getAppKey());
                if (list == null) {
                    list = new ArrayList<ReportBean>();
                    maps.put(report.getAppKey(), list);
                }
                list.add(report);
            }
            return maps;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 is handled; any other message is consumed and ignored.
            if (msg.what != 1) {
                return true;
            }
            // One pass uploads every stored crash report, whatever intent triggered it, so
            // duplicate queued requests are dropped. This pass uses the device id, version and URL
            // of the message being handled.
            handler.removeMessages(1);
            Data data = (Data) msg.obj;
            String deviceId = data.deviceId;
            String version = data.version;
            String strategyUrlExternal = data.externalStrategyUrl;
            HintManager.info("ReportService", "handleMessage strategyUrlExternal = " + strategyUrlExternal);
            ReportDatabase database = ReportDatabase.getInstance(getApplicationContext());
            // 3: crash reports
            List<ReportBean> dbs = database.queryByType(3);
            HintManager.info("ReportService", "crash list = " + dbs);
            Map<String, List<ReportBean>> maps = groupByKey(dbs);
            for (Map.Entry<String, List<ReportBean>> entry : maps.entrySet()) {
                String key = entry.getKey();
                HintManager.info("ReportService", "key = " + key);
                Strategy strategy = getOrCreateStrategy(deviceId, key, version, strategyUrlExternal);
                // A group with no strategy, no exception section or an empty URL is skipped and
                // stays in the database for a later run. Strategy.CloseTypeStrategy.CLOSED has an
                // empty URL, so it always lands here.
                if (strategy == null || strategy.getException() == null ||
                        TextUtils.isEmpty(strategy.getException().getUrl())) {
                    HintManager.info("ReportService", "strategy = " + strategy);
                    continue;
                }
                ReportPoster poster = new ReportPoster(strategy);
                // Deletion runs only if post returns without throwing. On failure the group stays
                // stored and the loop goes on with the other app keys.
                try {
                    List<ReportBean> list = entry.getValue();
                    poster.post(strategy.getException().getUrl(), list);
                    database.deleteReports(list);
                } catch (Exception e) {
                    HintManager.error("ReportService", e, "post log error! ");
                }
            }
            // A start command that arrives during the pass re-queues message 1, so the service
            // stays alive to run another pass instead of stopping.
            if (!handler.hasMessages(1)) {
                HintManager.info("ReportService", "stop service! ");
                stopSelf();
            } else {
                HintManager.info("ReportService", "crash message loop! ");
            }
            return true;
        }
    };

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        super.onCreate();
        HintManager.info("ReportService", "ReportService onCreate");
        // Uploads and strategy loading run here, at background priority, off the main thread.
        workThread = new HandlerThread("REPORT", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        handler = new Handler(workThread.getLooper(), callback);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "com.ju.crash.wakelock");
        // Not reference-counted, so the single release() in onDestroy frees the lock whatever
        // happened before.
        wakeLock.setReferenceCounted(false);
        // Acquired with no timeout, so the CPU stays awake until onDestroy.
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        HintManager.info("ReportService", "ReportService onDestroy");
        // quit() discards any messages still queued, including a pending upload request.
        workThread.quit();
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String deviceId = null;
        String version = null;
        String strategyUrlExternal = null;
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
            version = intent.getStringExtra("version");
            strategyUrlExternal = intent.getStringExtra("external_strategy_url");
        }
        HintManager.info("ReportService", "deviceId = " + deviceId + ", version = " + version
                + ", externalStrategyUrl = " + strategyUrlExternal);
        // A null intent or a missing device id stops the service without doing any work.
        if (TextUtils.isEmpty(deviceId)) {
            stopSelf();
        } else {
            handler.obtainMessage(1, new Data(deviceId, version, strategyUrlExternal)).sendToTarget();
        }
        super.onStartCommand(intent, flags, startId);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the upload is retried with the same extras.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Carries the intent extras to the worker thread through Message.obj.
     */
    private static final class Data {
        final String deviceId;
        final String version;

        String externalStrategyUrl = null;

        public Data(String deviceId, String version, String strategyUrlExternal) {
            this.deviceId = deviceId;
            this.version = version;
            this.externalStrategyUrl = strategyUrlExternal;
        }
    }
}
