/*
 * Holds the process-wide agent singleton, which is configured through chained with* setters and
 * then started with start(). start() loads any cached product configuration from the database on a
 * background thread and calls realStart() unless that configuration marks the product offline.
 * realStart() wires up the data handler, network monitor, data collector, network diagnosis and
 * activity tracing. stop() tears these down in a fixed order. Static and instance diagnosis
 * methods all funnel into diagno(), which can run without the agent being started.
 */
package com.netease.mam.agent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.netease.mam.agent.report.StartReporter;
import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.tracing.ActivityStateListener;
import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.collector.processor.RequestSnapshot.ApmRequestSnapshot;
import com.netease.mam.agent.config.ConfigManager;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.performance.collect.PerformanceCollector;
import com.netease.mam.agent.db.DbManager;
import com.netease.mam.agent.handler.DataHandler;
import com.netease.mam.agent.handler.DataSendHandler;
import com.netease.mam.agent.handler.UploadScheduler;
import com.netease.mam.agent.httpdns.Dns;
import com.netease.mam.agent.httpdns.HttpDns;
import com.netease.mam.agent.netdiagno.DiagnoListenerWrapper;
import com.netease.mam.agent.netdiagno.NetDiagnoManager;
import com.netease.mam.agent.netdiagno.NetDiagnoseConfig;
import com.netease.mam.agent.netdiagno.OnNetDiagnoListener;
import com.netease.mam.agent.tracer.DnsMarker;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.AppInfoUtils;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.NetworkMonitor;
import com.netease.mam.agent.util.NetworkUtils;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MamAgent {

    private static final String TAG = "MamAgent";

    /**
     * Stays null until start() is called, so the instance diagnosis methods pass null here before
     * then.
     */
    private Context context;

    /**
     * Created in the constructor, so every setter can write to it before start().
     */
    private AgentConfig config;

    /**
     * Set only in realStart() and cleared by stop(); it ensures startToRequestUserId() runs once
     * per start/stop cycle, while AgentConfig's static started flag tracks the wider agent state.
     */
    private boolean isStart = false;

    private NetworkMonitor monitor = new NetworkMonitor();
    /**
     * Static, so a later realStart() overwrites the reference and stop() unregisters only the most
     * recently added listener.
     */
    private static ActivityStateListener listener;
    private static MamAgent agent;
    /**
     * Used as the product key when get() builds the singleton before setProductKey() has been
     * called; being non-null, it passes the null check in start().
     */
    private static final String EMPTY_KEY = "-1";

    private MamAgent(String productKey) {
        this.config = new AgentConfig();
        this.config.setProductKey(productKey);
    }

    private void closeDB() {
        this.config.getDbManager().closeDB();
    }

    /**
     * Shared by all diagnosis entry points; the listener may be null for the overloads that take
     * none, and it is always wrapped before being passed on.
     */
    private static void diagno(final String ip, final String domain, final OnNetDiagnoListener listener,
                               final Context context, final NetDiagnoManager.DiagnoType type) {

        int netType = NetworkUtils.getNetworkType(context);

        // Without a started agent the manager is given a default config, so the static overloads
        // work even if start() was never called; once started, realStart() has already initialised
        // it with the debug flag and queue size.
        if (!AgentConfig.isStarted()) {
            NetDiagnoManager.init(new NetDiagnoseConfig());
        }

        NetDiagnoManager.getInstance().diagnose(ip, domain, type, new DiagnoListenerWrapper(listener), netType);
    }

    /**
     * Lazily creates the singleton with the placeholder key, so setProductKey() should run first
     * if a real key is needed; otherwise the key must be changed on the returned instance's
     * config.
     */
    public static synchronized MamAgent get() {
        if (agent == null) {
            agent = new MamAgent(EMPTY_KEY);
        }
        return agent;
    }

    /**
     * ART reports a java.vm.version beginning with "2", so this returns true on ART and false on
     * Dalvik or when the property is empty.
     */
    private boolean getIsArtInUse() {
        String vmVersion = System.getProperty("java.vm.version");
        return !TextUtils.isEmpty(vmVersion) && vmVersion.startsWith("2");
    }

    /**
     * Runs on the executor thread created in start(), after the DbManager has been set on the
     * config.
     */
    private void realStart() {
        // Keeps a handler supplied through withDataHandler() and falls back to DataSendHandler
        // only when none was set.
        if (config.getDataHandler() == null) {
            this.config.setDataHandler(new DataSendHandler(config));
        }

        // performance type 101 reports the start and runs the performance collector
        if (this.config.getPerformanceType() == 101) {
            reportStart();
            PerformanceCollector.getInstance().start();
        }

        AgentConfig.setStarted(true);
        if (AgentConfig.isStarted()) {
            // The monitor, collector and diagnosis manager started here are the ones stop() shuts
            // down, in roughly the reverse order.
            this.monitor.start(context);
            DataCollector.create(config).start();

            // Re-initialises the diagnosis manager with the agent's debug flag and queue size,
            // replacing the default config that diagno() uses before start.
            NetDiagnoseConfig netDiagnoseConfig = new NetDiagnoseConfig();
            netDiagnoseConfig.setDebug(config.isDebug());
            netDiagnoseConfig.setQueueSize(config.getQueueSize());
            NetDiagnoManager.init(netDiagnoseConfig);

            if (config.isTracingEnable()) {
                listener = new ActivityStateListener();
                ApplicationStateMonitor.getInstance().addApplicationStateListener(listener);
            }

            Logger.info("MAM agent started");
        } else {
            Logger.info("MAM agent switch is off");
        }

        Logger.debug("APM config is : " + config.toString());

        // Requests the user id only on the first realStart() after construction or after stop(),
        // because stop() resets isStart.
        if (!isStart) {
            isStart = true;
            config.startToRequestUserId();
        }

        // Unlike the user id request, this runs on every realStart() call.
        config.tryInitUserConfig();
    }

    /**
     * Uses a one-task executor; shutdown() lets the submitted report finish and then lets the
     * thread exit, so the caller never blocks.
     */
    private void reportStart() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(new Runnable() {
            @Override
            public void run() {
                StartReporter.report();
            }
        });
        service.shutdown();
    }

    /**
     * Either builds the singleton with this key or overwrites the key on the existing one,
     * returning the singleton so setters can be chained from it.
     */
    public static synchronized MamAgent setProductKey(String productKey) {
        if (agent == null) {
            agent = new MamAgent(productKey);
        } else {
            agent.getConfig().setProductKey(productKey);
        }
        return agent;
    }

    @Deprecated
    public void addNetworkData(TransactionState transactionState) {
        Log.w(TAG, "addNetworkData method is Deprecated.");
    }

    public Context getAgentContext() {
        return context;
    }

    @Nullable
    @Deprecated
    public String getClientIpv4() {
        Log.w(TAG, "getClientIpv4 method is Deprecated, return empty.");
        return "";
    }

    @Nullable
    @Deprecated
    public String getClientIpv6() {
        Log.w(TAG, "getClientIpv6 method is Deprecated, return empty.");
        return "";
    }

    /**
     * Double-checked lazy creation; the constructor already sets config, so in the shown code this
     * branch only runs if config is cleared elsewhere.
     */
    public AgentConfig getConfig() {
        if (config == null) {
            synchronized (this) {
                if (config == null) {
                    config = new AgentConfig();
                }
            }
        }
        return config;
    }

    public NetworkMonitor getMonitor() {
        return monitor;
    }

    /**
     * Returns null until realStart() has created the DataCollector, so callers must handle null.
     */
    public Queue<ApmRequestSnapshot> getRequestSnapshotQueue() {
        if (DataCollector.getInstance() == null) {
            Logger.warn("DataCollector is null, can not getRequestSnapshotQueue !");
            return null;
        }

        return DataCollector.getInstance().getRequestSnapshotQueue();
    }

    public boolean isStart() {
        return isStart;
    }

    @Deprecated
    public void netDiagno(String domain, String ip) {
        diagno(ip, domain, null, context, NetDiagnoManager.DiagnoType.NETDIAGNO);
    }

    @Deprecated
    public void nsInfo(String domain) {
        diagno(null, domain, null, context, NetDiagnoManager.DiagnoType.NSINFO);
    }

    @Deprecated
    public void ping(String domain, String ip) {
        diagno(ip, domain, null, context, NetDiagnoManager.DiagnoType.PING);
    }

    /**
     * Sends the message through the upload scheduler under the data type "C".
     */
    public void reportCDNErrorMsg(String msg) {
        UploadScheduler.getInstance().uploadData("C", msg);
    }

    /**
     * Checks run on the caller's thread and throw into the surrounding catch, so a missing key or
     * context is only logged and the agent stays stopped.
     */
    public void start(final Context context) {

        try {
            if (config.getProductKey() == null) {
                throw new IllegalStateException("product key required");
            }
            if (context == null) {
                throw new IllegalStateException("context is null");
            }

            this.context = context;
            // Database access and config parsing are moved off the caller's thread; shutdown()
            // only stops new submissions, so this task still runs.
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.submit(new Runnable() {
                @Override
                public void run() {
                    DbManager dbManager = new DbManager(MamAgent.this.context);
                    config.setDbManager(dbManager);
                    // Reads the product config cached for this key; an empty result, an unparsable
                    // one (null), or an online product all lead to realStart().
                    String configJson = dbManager.getConfigJson(config.getProductKey());
                    if (!TextUtils.isEmpty(configJson)) {
                        ProductConfig productConfig = ConfigManager.getInstance().parseProductConfig(configJson);
                        if (null != productConfig) {
                            // When the cached config marks the product offline, realStart() is
                            // skipped and the agent stays unstarted, with isStart still false.
                            if (!productConfig.isPdtOffline()) {
                                Logger.debug("[" + TAG + "] is not PdtOffline, start apm :" + productConfig.toString());
                                config.setProductConfig(productConfig);
                                realStart();
                            }
                        } else {
                            Logger.debug("[" + TAG + "] productConfig is empty, start apm");
                            realStart();
                        }
                    } else {
                        Logger.debug("[" + TAG + "] product configJson is empty, start apm");
                        realStart();
                    }
                }
            });
            service.shutdown();
        } catch (Throwable e) {
            Logger.info("MAM agent init failed: " + e.getMessage());
        }
    }

    /**
     * Any exception from one step skips the steps after it; isStart is still cleared afterwards.
     */
    public void stop() {
        try {
            if (null != listener) {
                ApplicationStateMonitor.getInstance().removeApplicationStateListener(listener);
            }
            monitor.stop();
            if (NetDiagnoManager.getInstance() != null) {
                NetDiagnoManager.getInstance().stop();
            }
            if (DataCollector.getInstance() != null) {
                DataCollector.getInstance().stop();
            }
            // Relies on the DbManager set by start()'s background task.
            closeDB();
            // Clears the static flag, so later diagno() calls fall back to initialising the
            // manager with a default config.
            AgentConfig.setStarted(false);

            DnsMarker.getInstance().clear();
        } catch (Exception e) {
        }
        isStart = false;
        Logger.info("MAM agent stopped");
    }

    @Deprecated
    public void traceRoute(String domain, String ip) {
        diagno(ip, domain, null, context, NetDiagnoManager.DiagnoType.TRACEROUTE);
    }

    /**
     * Stored through AppInfoUtils rather than on the config, so it is shared process-wide.
     */
    public MamAgent withAppVersion(String appVersion) {
        AppInfoUtils.setAppVersion(appVersion);
        return this;
    }

    public MamAgent withChannel(String channel) {
        this.config.setChannel(channel);
        return this;
    }

    @Deprecated
    public MamAgent withCompressed(boolean isCompressed) {
        this.config.setCompressed(isCompressed);
        return this;
    }

    public MamAgent withDataHandler(DataHandler dataHandler) {
        config.setDataHandler(dataHandler);
        return this;
    }

    /**
     * Sets both the agent config and the global Logger debug flag, so debug logging changes
     * immediately, even before start().
     */
    public MamAgent withDebugMode(boolean isDebug) {
        config.setDebug(isDebug);
        Logger.setDebug(isDebug);
        return this;
    }

    public MamAgent withDeviceId(String deviceId) {
        this.config.setProductDeviceId(deviceId);
        return this;
    }

    public MamAgent withDns(Dns dns) {
        this.config.setDns(dns);
        return this;
    }

    @Deprecated
    public MamAgent withErrorSamplingRate(int rate) {
        Log.w(TAG, "withErrorSamplingRate method is Deprecated.");
        return this;
    }

    /**
     * Passes the rate to the config unchanged; no range check is done here.
     */
    public MamAgent withErrorStackSamplingRate(int rate) {
        this.config.setErrorStackSampleRate(rate);
        return this;

    }

    @Deprecated
    public MamAgent withGetClientIpv4Url(String getClientIpv4Url) {
        Log.w(TAG, "withGetClientIpv4Url method is Deprecated.");
        return this;
    }

    @Deprecated
    public MamAgent withGetClientIpv6Url(String getClientIpv6Url) {
        Log.w(TAG, "withGetClientIpv6Url method is Deprecated.");
        return this;
    }

    public MamAgent withHeader(boolean isWithHeader) {
        this.config.setWithHeader(isWithHeader);
        return this;
    }

    /**
     * Delegates replacement, header-adding and log-filter lists to the config in one call.
     */
    public MamAgent withHeaders(String[] shouldReplaceList, boolean isAddHeader, String[] logFilterList) {
        config.withHeaders(shouldReplaceList, isAddHeader, logFilterList);
        return this;
    }

    public MamAgent withHookEventListener(boolean isHookEventListener) {
        this.config.setHookEventListener(isHookEventListener);
        return this;
    }

    public MamAgent withHttpDns(HttpDns httpDns) {
        this.config.setHttpDns(httpDns);
        return this;
    }

    public MamAgent withLocationEnable(boolean locationEnable) {
        this.config.setLocationEnable(locationEnable);
        return this;
    }

    public MamAgent withMarkDns(boolean markDns) {
        this.config.setMarkDns(markDns);
        return this;
    }

    public MamAgent withOkHttpVersion(String okHttpVersion) {
        this.config.setOkHttpVersion(okHttpVersion);
        return this;
    }

    @Deprecated
    public MamAgent withPerformanceAnalyze(int type) {
        Log.w(TAG, "withPerformanceAnalyze method is Deprecated.");
        return this;
    }

    /**
     * Stores the aggregation cycle on the config; the value is passed through without validation.
     */
    public MamAgent withPolymerizationInterval(int primitivePolymerizeCycle) {
        this.config.setPrimitivePolymerizeCycle(primitivePolymerizeCycle);
        return this;
    }

    /**
     * Sets the capacity used for the request snapshot queue returned by getRequestSnapshotQueue().
     */
    public MamAgent withRequestSnapshotQueueSize(int primitiveSnapshotQueueSize) {
        this.config.setRequestSnapshotQueueSize(primitiveSnapshotQueueSize);
        return this;
    }

    @Deprecated
    public MamAgent withSamplingRate(Map<String, Integer> samplingRatePerUser, int defaultSamplingRate) {
        Log.w(TAG, "withSamplingRate method is Deprecated.");
        return this;
    }

    /**
     * Rejects a null or empty secret by throwing RuntimeException instead of storing it.
     */
    public MamAgent withSecret(String secret) {
        if (TextUtils.isEmpty(secret)) {
            throw new RuntimeException("secret should not be null or empty!");
        }
        this.config.setSecret(secret);
        return agent;
    }

    public MamAgent withShouldFilterHeaders(List<String> shouldFilterHeaderList) {
        this.config.setShouldFilterHeaderList(shouldFilterHeaderList);
        return this;
    }

    @Deprecated
    public MamAgent withTracingEnable(boolean isTracingEnable) {
        Log.w(TAG, "withTracingEnable method is Deprecated.");
        return this;
    }

    /**
     * The batch size becomes the config's maximum number of records per upload.
     */
    public MamAgent withUploadBatchSize(int batchSize) {
        this.config.setUploadMaxNum(batchSize);
        return this;
    }

    public MamAgent withUploadDataUrl(String url) {
        this.config.setUploadDataUrl(url);
        return this;
    }

    /**
     * Stored as the config's upload cycle without validation.
     */
    public MamAgent withUploadInterval(int primitiveUploadCycle) {
        this.config.setUploadCycle(primitiveUploadCycle);
        return this;
    }

    /**
     * The value is stored as an int code on the config; its meaning is defined where the config
     * reads it.
     */
    public MamAgent withUploadingNetwork(int uploadingNetwork) {
        this.config.setUploadNetwork(uploadingNetwork);
        return this;
    }

    public MamAgent withUserHttpClient(UserHttpClient httpClient) {
        this.config.setUserHttpClient(httpClient);
        return this;
    }

    /**
     * Long overload; the String overload below sets the same config property.
     */
    public MamAgent withUserId(long appUserId) {
        this.config.setAppUserId(appUserId);
        return this;
    }

    public MamAgent withUserName(String userName) {
        this.config.setUserName(userName);
        return this;
    }

    @Deprecated
    public MamAgent withWebErrorSamplingRate(int rate) {
        Log.w(TAG, "withWebErrorSamplingRate method is Deprecated.");
        return this;
    }

    @Deprecated
    public MamAgent withWebSamplingRate(Map<String, Integer> samplingRatePerUser, int defaultSamplingRate) {
        Log.w(TAG, "withWebSamplingRate method is Deprecated.");
        return this;
    }

    public MamAgent withWhiteList(List<String> whiteUserList) {
        this.config.setWhiteUserList(whiteUserList);
        return this;
    }

    /**
     * Static overloads take the context explicitly, so they can run before or without start().
     */
    public static void netDiagno(String domain, String ip, OnNetDiagnoListener listener, Context context) {
        diagno(ip, domain, listener, context, NetDiagnoManager.DiagnoType.NETDIAGNO);
    }

    /**
     * Uses the stored context, which is null until start() has been called.
     */
    @Deprecated
    public void netDiagno(String domain, String ip, OnNetDiagnoListener listener) {
        diagno(ip, domain, listener, context, NetDiagnoManager.DiagnoType.NETDIAGNO);
    }

    @Deprecated
    public void traceRoute(String domain, String ip, OnNetDiagnoListener listener) {
        diagno(ip, domain, listener, context, NetDiagnoManager.DiagnoType.TRACEROUTE);
    }

    public MamAgent withUserId(String userId) {
        this.config.setAppUserId(userId);
        return this;
    }

    @Deprecated
    public void nsInfo(String domain, OnNetDiagnoListener listener) {
        diagno(null, domain, listener, context, NetDiagnoManager.DiagnoType.NSINFO);
    }

    @Deprecated
    public void ping(String domain, String ip, OnNetDiagnoListener listener) {
        diagno(ip, domain, listener, context, NetDiagnoManager.DiagnoType.PING);
    }

    public static void nsInfo(String domain, OnNetDiagnoListener listener, Context context) {
        diagno(null, domain, listener, context, NetDiagnoManager.DiagnoType.NSINFO);
    }

    public static void ping(String domain, String ip, OnNetDiagnoListener listener, Context context) {
        diagno(ip, domain, listener, context, NetDiagnoManager.DiagnoType.PING);

    }

    public static void traceRoute(String domain, String ip, OnNetDiagnoListener listener, Context context) {
        diagno(ip, domain, listener, context, NetDiagnoManager.DiagnoType.TRACEROUTE);
    }
}
