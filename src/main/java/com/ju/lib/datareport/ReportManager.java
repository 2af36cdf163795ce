/*
 * Gives the process one shared entry point that hands out one Reporter per app key. The first
 * getReporter call creates the background HandlerThread and the cached thread pool, and every
 * Reporter created afterwards shares them, so all app keys' pipelines run on one serial looper.
 * Each call also counts stored rows of type 3 and, if there are any, starts the report service.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.ju.lib.utils.log.HintManager;
import com.ju.lib.utils.concurrent.OrderItemPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ReportManager {

    private static final String logTag = ReportManager.class.getSimpleName();

    private static volatile ReportManager instance;

    /**
     * Double-checked locking on the volatile instance. deviceId is checked only on the call that
     * creates the instance, and later calls ignore all of their arguments.
     */
    public static final ReportManager getInstance(Context ctx, String deviceId, String appVersion) {
        if (instance == null) {
            synchronized (ReportManager.class) {
               if (instance == null) {
                   if (TextUtils.isEmpty(deviceId)) {
                       throw new IllegalArgumentException("deviceId is empty! ");
                   }
                   instance = new ReportManager(ctx, deviceId, appVersion);
               }
            }
        }
        return instance;
    }

    private Context context;
    private String deviceId;
    private String appVersion;
    private HandlerThread handlerThread;
    private Executor executor;
    private Map<String, Reporter> reporters;
    private Map<String, String> extras;

    // 外部传入的策略接口地址
    private String strategyUrlExternal;

    private ReportManager(Context ctx, String deviceId, String appVersion) {
        strategyUrlExternal = null;
        this.context = ctx.getApplicationContext();
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    /**
     * The crash count is checked before the key is validated, so a call with an empty key can
     * still start the service before it throws.
     */
    public Reporter getReporter(String appKey) {
        long crashCount = ReportDatabase.getInstance(context).countByType( 3);
        HintManager.info(logTag,"crash count: ",crashCount,"  mStrategyUrlExternal:",strategyUrlExternal);
        if(crashCount > 0) {
            Reporter.startReportService(context, deviceId, appVersion, strategyUrlExternal);
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("key is empty! ");
        }
        synchronized(this) {
            Reporter reporter = null;
            // A null map marks first use, so the thread, the pool and the map are created together
            // while this lock is held.
            if (reporters == null) {
                handlerThread = new HandlerThread("REPORT", Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                executor = Executors.newCachedThreadPool(new OrderItemPresenter("baseLib-ReportManager"));
                reporters = new HashMap<String, Reporter>();
            } else {
                reporter = reporters.get(appKey);
            }

            // A cached reporter is reused per key; a new one gets the shared looper and executor.
            if (reporter == null) {
                reporter = new Reporter(context, handlerThread.getLooper(), executor, deviceId, appKey, appVersion);
                HintManager.debug(logTag, "Reporter: " + appKey); // DEBUG
                reporters.put(appKey, reporter);
            }
            // Extras and the external strategy URL are applied again on every call, cached
            // reporters included.
            reporter.setExtraParams(extras);
            if(strategyUrlExternal!=null){
                reporter.setSessionId(strategyUrlExternal);
            }
            return reporter;
        }
    }
}
