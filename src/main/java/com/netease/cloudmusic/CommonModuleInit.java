/*
 * Wires up the app's shared services at startup through static methods that hold no state of their
 * own. initCore registers the A/B test flag sets and starts test, config, session, statistics,
 * data report, upload and security setup. Its order matters: initStatistics runs before
 * initDataReport because the data report reporter hands every event to StatisticDispatcher, whose
 * agent initStatistics installs. initMonitoring sets up monitoring, safe mode, the network stack,
 * the image cache, loading, APM and the cache module. The BI log provider built in initStatistics
 * reads NetworkManager, which initMonitoring initialises, and checks it for null first.
 */
package com.netease.cloudmusic;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.cloudmusic.abtest2.ABTestCodeProvider;
import com.netease.cloudmusic.abtest2.ABTestInitializer;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.appground.AppGroundManager2;
import com.netease.cloudmusic.bilog.BILog;
import com.netease.cloudmusic.bilog.BiLogProvider;
import com.netease.cloudmusic.bilog.event.ReportHelper;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.TraceMonitor;
import com.netease.cloudmusic.common.atrace.TraceTag;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.common.meta.TraceConfig;
import com.netease.cloudmusic.core.apm.APMTrackerImpl;
import com.netease.cloudmusic.core.apm.leakcanary.ApmLeakMonitorManager;
import com.netease.cloudmusic.core.apm.model.ApmConfig;
import com.netease.cloudmusic.core.customconfig.CustomConfigManager;
import com.netease.cloudmusic.core.data.SessionRegistry;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.load.ExecutorPool;
import com.netease.cloudmusic.core.load.LoadManager;
import com.netease.cloudmusic.core.security.SecurityInit;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.core.statistic.IStatisticStubService;
import com.netease.cloudmusic.core.statistic.StatisticInitializer;
import com.netease.cloudmusic.core.statistic.StatisticInstaller;
import com.netease.cloudmusic.core.statistic.StatisticLogger;
import com.netease.cloudmusic.core.upload.UploadRegistry;
import com.netease.cloudmusic.datareport.provider.EventListener2;
import com.netease.cloudmusic.datareport.provider.FlagParser;
import com.netease.cloudmusic.datareport.provider.LogProvider;
import com.netease.cloudmusic.datareport.provider.ParamsProvider;
import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.image.ImageDecodeConfig;
import com.netease.cloudmusic.iot.clean.SafeModeHandler;
import com.netease.cloudmusic.monitor.impl.MonitorImpl;
import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.network.NetworkConfig;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.apm.CloudApmManager;
import com.netease.cloudmusic.network.cache.IotCacheSetup;
import com.netease.cloudmusic.network.retrofit.RetrofitProvider;
import com.netease.cloudmusic.reportcore.ReportConfig;
import com.netease.cloudmusic.report.error.listener.EventReportEvent;
import com.netease.cloudmusic.report.error.listener.EventReportListener;
import com.netease.cloudmusic.report.error.listener.EventReportRegistry;
import com.netease.cloudmusic.report.inner.DataReportInner;
import com.netease.cloudmusic.statistic.pagetrack.PageTracker;
import com.netease.cloudmusic.statistic.AppSourceStatisticFactory;
import com.netease.cloudmusic.statistic.StatisticDispatcher;
import com.netease.cloudmusic.log.filter.StatisticConfigFactory;
import com.netease.cloudmusic.statistic.gate.DevLogConfigFactory;
import com.netease.cloudmusic.statistic.logs.LogConfigFactory;
import com.netease.cloudmusic.statistic.encrypt.BroadcastStatisticStub;
import com.netease.cloudmusic.statistic.encrypt.DualLogStub;
import com.netease.cloudmusic.utils.ApmConfigProvider;
import com.netease.cloudmusic.utils.GlobalFlags;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.AppVersionUtils;
import com.netease.cloudmusic.utils.ChannelUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.EmulatorDetector;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.OperatorUtils;
import com.netease.cloudmusic.utils.oaid.OaidProvider;
import com.squareup.moshi.Moshi;

import app.abtest.flags.MainAbTestFlags;
import app.abtest.flags.NetworkAbTestFlags;
import app.abtest.flags.NetworkFlags;
import app.abtest.flags.VipUpgradeFlags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONObject;

public class CommonModuleInit {

    public static void initCore(Application application) {
        IotLogger.debug("CommonModuleInit", "init");
        // The four flag sets are registered ahead of the A/B test manager initialisation a few
        // steps below.
        ABTestCodeProvider.register(
                new NetworkAbTestFlags(),
                new VipUpgradeFlags(),
                new NetworkFlags(),
                new MainAbTestFlags()
        );
        AppGroundManager2.init(application);
        ABTestInitializer.initABTestManager(false);
        DomainConfig.getInstance();
        SessionRegistry.register();
        // Custom config is started with a fixed key string paired with the app's version name.
        CustomConfigManager.init(new Pair<>("IuRPVVmc3WWul9fT", AppVersionUtils.getVersionName(application)));
        // Must stay ahead of initDataReport, since the reporter installed there dispatches through
        // StatisticDispatcher, whose agent this call sets.
        initStatistics();
        initDataReport(application);
        UploadRegistry.register();
        SecurityInit.init(true);
    }


    public static void initMonitoring(Application application) {
        MonitorImpl.init();
        // Safe mode and its listeners are only set up in non-debuggable builds.
        if (!AppUtils.isDebuggable()) {
            SafeModeHandler.initSafeMode(ApplicationWrapper.getInstance());
            SafeModeHandler.registerSafeModeListeners();
        }
        MonitorImpl.getInstance().initDeviceIdAfterPermission();
        // The Retrofit instance and the Moshi instance both come from the one RetrofitProvider
        // singleton and are attached to the config before NetworkManager.init receives it.
        NetworkConfig config = ApiClient.createConfig();
        RetrofitProvider retrofitProvider = RetrofitProvider.INSTANCE;
        Moshi moshi = retrofitProvider.getMoshi();
        config.setRetrofit(retrofitProvider.createDefaultRetrofit());
        config.setMoshi(moshi);
        NetworkManager.init(config);

        Pair<Float, Bitmap.Config> pair = ImageDecodeConfig.get();
        // The cache size is 50 * 1024 * 1024 = 52,428,800 bytes; the Float and Bitmap.Config from
        // ImageDecodeConfig are passed through unchanged.
        ImageLoadUtils.initImageCache(application, 50 * 1024 * 1024, pair.getFirst(), pair.getSecond());

        LoadManager.init(application, new ExecutorPool.Builder().build());

        // With GlobalFlags.enabled, the APM tracker starts with a null config and TraceMonitor is
        // initialised. Otherwise the tracker uses ApmConfigProvider's config and TraceMonitor is
        // not initialised.
        if (GlobalFlags.enabled) {

            APMTrackerImpl.INSTANCE.init(application, null, true);
            TraceMonitor.INSTANCE.init(application, new TraceConfig(false, true, (int) TraceTag.Companion.getTRACE_TAG_VIEW(), ""));

        }else {

            //apm初始化
            ApmConfig config2 = ApmConfigProvider.getApmConfig();
            APMTrackerImpl.INSTANCE.init(application, config2, false);
        }


        //apm内存泄漏监控，仅debug包开启
        if(AppUtils.isDebuggable()){
            ApmLeakMonitorManager.INSTANCE.start();
        }
        //缓存模块安装
        IotCacheSetup.INSTANCE.installCache();
    }

    public static void initDataReport(Application application) {
        // These five page ids are handed to the report config through setPageOids.
        HashSet<String> tvPages = new HashSet<>();
        tvPages.add("page_tv_home");
        tvPages.add("page_tv_mine");
        tvPages.add("page_tv_list_square");
        tvPages.add("page_tv_toplist");
        tvPages.add("page_tv_search");

        // The patterns in this builder gate event keys and ids. "_ac" and "_page_view" pass the
        // event pattern, while "ac" (no leading underscore) and "_Ac" (uppercase) fail.
        // "page_tv_home" passes the oid pattern as "p", "age", "_tv", "_home". The group pattern
        // additionally demands a "g_" prefix, so "g_list" passes and "list" fails.
        ReportHelper.Companion.init(application, DataReportInner.getInstance(), ReportConfig.newBuilder()
                .setDebug(AppUtils.isDebuggable())
                .setReportEnabled(true)
                .setViewTrackEnabled(true)
                .setEventKeyPattern("^(_)[a-z]+(?:[-_][a-z]+)*$")//埋点event
                .setOidPattern("^(s_){0,}[a-z][^\\W_]+[^\\W_]*(?:[-_][^\\W_]+)*$")//页面视图或资源视图唯一标识
                .setGroupOidPattern("^(g_)[a-z][^\\W_]+[^\\W_]*(?:[-_][^\\W_]+)*$")//页面或组件唯一标识g_
                .setVersionInfo(AppVersionUtils.getVersionName(application) + "#" + BuildInfo.versionCode)
                .setParamsProvider(new ParamsProvider() {
                    @Override
                    public void setCommonParams(Map<String, Object> params) {
                    }

                    // Every event first gets its refer list appended from the custom config key
                    // "EventTracing#ReferEventList". The device fields and the channel default are
                    // only added when LoadingDialogState is active.
                    @Override
                    public void logEvent(String event, Map<String, Object> params) {
                        // Stays "" when no ICustomConfig service is registered, and is passed to
                        // appendMultiRefers as is.
                        String referList = "";
                        ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
                        if (iCustomConfig != null) {
                            referList = iCustomConfig.getMainAppCustomConfig("", "EventTracing#ReferEventList");
                        }
                        ReportHelper.Companion.appendMultiRefers(event, params, referList);

                        // While LoadingDialogState is inactive, the method returns here, so
                        // neither the "_ai" device fields nor the channel default are added.
                        if (!LoadingDialogState.isActive()) {
                            return;
                        } else if (event.equals("_ac")) {
                            IotLogger.recordDebug("ac新增参数后：", params.toString());
                        } else if (event.equals("_ai")) {
                            // The "_ai" event gets Android ID, carrier, brand, IMEI, OAID, model,
                            // channel source and an emulator flag, all written into the caller's
                            // map.
                            params.put("androidid", Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
                            params.put("carrier", OperatorUtils.getCarrier());
                            params.put("brand", Build.BRAND);
                            params.put("imei", DeviceInfoUtils.getImei(application));
                            params.put("oaid", OaidProvider.getInstance().getOaid(application, null));
                            params.put("device", Build.MODEL);
                            params.put("source", ChannelUtils.channel);
                            // The emulator check is stored as the string "1" or "0", not as a
                            // boolean.
                            params.put("is_emulator", EmulatorDetector.isEmulator() ? "1" : "0");
                            IotLogger.recordDebug("ai新增参数后：", params.toString());
                        }
                        // The channel is only filled when the key is absent or mapped to null, so
                        // a channel already set by the caller is kept.
                        if (params.get("channel") == null) {
                            params.put("channel", ChannelUtils.channel);
                        }
                    }

                    @Override
                    public boolean isEnabled(String event) {
                        return false;
                    }
                })
                .setReporter(new EventListener2() {
                    @Override
                    public void onEvent(String event, Map<String, Object> map) {
                        // In debuggable builds the raw map is logged as org.json text before
                        // dispatch. Every event, in every build, is then copied into a fastjson
                        // JSONObject and sent to StatisticDispatcher under the same event name.
                        if (AppUtils.isDebuggable()) {
                            IotLogger.info("DefaultReporter", new JSONObject(map).toString());
                        }
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(map);
                        StatisticDispatcher.INSTANCE.logStatistic(event, jsonObject);
                    }
                })
                .setFlagParser(new FlagParser() {
                    @Override
                    public Pair<String, Boolean> parseFlag(Map<String, ?> params) {
                        return ReportHelper.Companion.buildCidInfo(params);
                    }

                    @Override
                    public int getVersion() {
                        // Falls back to 0 when no ICustomConfig service is registered; otherwise
                        // it reads "EventTracing#PsReferNum" with 0 as the default.
                        int refID = 0;
                        ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
                        if (customConfig != null) {
                            refID = customConfig.getMainAppCustomConfig(0, "EventTracing#PsReferNum");
                        }
                        return refID;
                    }
                })
                .setPageOids(tvPages)
                .setLogger(new LogProvider() {
                    @Override
                    public void logVerbose(String tag, String msg) {
                        // Verbose messages go only to dev BI under "clickDebug", not to IotLogger.
                        ServiceFacade.get(IStatistic.class).logDevBI("clickDebug", tag, msg);
                    }

                    @Override
                    public void logDebug(String tag, String msg) {
                        IotLogger.debug(tag, msg);
                    }

                    @Override
                    public void logError(String tag, String msg) {
                        IotLogger.error(tag, msg);
                        // Errors are written twice: to IotLogger, and to dev BI as
                        // "datareporterror" with the message under "message".
                        ServiceFacade.get(IStatistic.class).logDevBI("datareporterror", "message", msg);
                    }

                    @Override
                    public void logInfo(String tag, String msg) {
                        IotLogger.info(tag, msg);
                    }
                }).build());

        // Only in debuggable builds are error report events forwarded to StatisticDispatcher, as
        // "exception" events carrying the event's params.
        if (AppUtils.isDebuggable()) {
            EventReportRegistry.listeners.register(new EventReportListener() {
                @Override
                public void onReport(EventReportEvent eventReportEvent) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(eventReportEvent.getParams());
                    StatisticDispatcher.INSTANCE.logStatistic("exception", jsonObject);
                }
            });
        }
    }

    /**
     * Builds statistic loggers from numbered configs and installs them in two places. The first is
     * a dual stub that becomes StatisticDispatcher's agent. The second is a set of legacy agents
     * handed to StatisticInstaller. It ends by starting BILog with a provider that routes each BI
     * event through the IStatistic service. StatisticInitializer.initialize is called before the
     * stub service is fetched.
     */
    public static void initStatistics() {
        StatisticInitializer.initialize();
        IStatisticStubService statisticStubService = ServiceFacade.get(IStatisticStubService.class);
        StatisticLogger primaryLogAgent = statisticStubService.newStatisticStub(StatisticConfigFactory.createConfig(1001));
        StatisticLogger backupLogAgent;
        if (AppUtils.isDebuggable()) {
            // Config 3003 only gets a backup logger in debuggable builds; release builds pass null
            // as the second DualLogStub argument.
            backupLogAgent = statisticStubService.newStatisticStub(DevLogConfigFactory.createConfig(3003));
        } else {
            backupLogAgent = null;
        }
        DualLogStub newLogAgent = new DualLogStub(primaryLogAgent, backupLogAgent);
        // The data report reporter's events reach this DualLogStub.
        StatisticDispatcher.INSTANCE.setAgent(newLogAgent);

        StatisticLogger legacyMusicLogAgent = statisticStubService.newStatisticStub(LogConfigFactory.createLogConfig(2000));
        StatisticLogger debugLogAgent;
        if (AppUtils.isDebuggable()) {
            debugLogAgent = statisticStubService.newStatisticStub(DevLogConfigFactory.createConfig(3001));
        } else {
            debugLogAgent = null;
        }
        // In release builds debugLogAgent is null, so this broadcast stub gets a null second
        // logger.
        BroadcastStatisticStub logStubLegacyMusicLogAgent = new BroadcastStatisticStub(legacyMusicLogAgent, debugLogAgent);

        StatisticLogger legacyLogAgent = null;
        // On devices not allowed by LogConfigFactory, legacyLogAgent stays null and that null is
        // passed to StatisticInstaller.install.
        if (LogConfigFactory.isAllowedDevice()) {
            legacyLogAgent = statisticStubService.newStatisticStub(LogConfigFactory.createLogConfig(2001));
        } else {
            IotLogger.error("CommonModuleInit", "legacy MAM is disabled for Android 8 Skyworth arm64");
        }

        StatisticLogger legacyAuthAgent = statisticStubService.newStatisticStub(LogConfigFactory.createLogConfig(2002));
        // The exposure agent wraps the auth agent. The unwrapped auth agent is also passed
        // separately as the last install argument.
        StatisticLogger legacyExposureLogAgent = AppSourceStatisticFactory.wrap(legacyAuthAgent);
        StatisticLogger legacyDownloadLogAgent = statisticStubService.newStatisticStub(LogConfigFactory.createLogConfig(2003));
        StatisticLogger legacyAppInfoLogAgent = statisticStubService.newStatisticStub(DevLogConfigFactory.createConfig(3002));

        StatisticLogger legacyPingAgent = statisticStubService.newStatisticStub(StatisticConfigFactory.createConfig(1004));

        // Seven agents are installed. The same debugLogAgent is shared by two broadcast stubs, so
        // in debuggable builds it receives both legacy music (2000) and ping (1004) logs.
        StatisticInstaller.install(logStubLegacyMusicLogAgent, legacyLogAgent, legacyExposureLogAgent, legacyDownloadLogAgent, legacyAppInfoLogAgent, new BroadcastStatisticStub(legacyPingAgent, debugLogAgent), legacyAuthAgent);
        // Looked up after install and captured by the provider below, so BI events go through
        // whichever IStatistic is registered at this point.
        IStatistic nyx = ServiceFacade.get(IStatistic.class);

        BiLogProvider provider = new BiLogProvider() {
            @Override
            public Map<String, String> getExtraParams() {
                Map<String, String> map = new HashMap<>();
                // Client IPs are added only when NetworkManager has an instance and the client is
                // in the v6 IP group. An empty or null address is skipped, so the map may hold
                // zero, one or both entries.
                if (NetworkManager.getInstance() != null &&
                        CloudApmManager.getInstance().isInV6ClientIpGroup() ) {
                    String v4ClientIp = NetworkManager.getInstance().getConfig().getV4ClientIp();
                    String v6ClientIp = NetworkManager.getInstance().getConfig().getV6ClientIp();
                    if (!TextUtils.isEmpty(v4ClientIp)) {
                        map.put("v4clientip", v4ClientIp);
                    }
                    if (!TextUtils.isEmpty(v6ClientIp)) {
                        map.put("v6clientip", v6ClientIp);
                    }
                }
                return map;
            }

            @Override
            public void onLog(String event, com.alibaba.fastjson.JSONObject jsonObject, boolean isPageExpose) {
                if (isPageExpose) {
                    // Page exposures are logged in real time with the "mspm" value, or "" when it
                    // is missing. Other events go through logJSON. Both paths then call
                    // PageTracker.trackViewStart.
                    nyx.logJSONRealTime(event, jsonObject.getString("mspm")==null? "" :jsonObject.getString("mspm") , jsonObject);
                } else {
                    nyx.logJSON(event, jsonObject);
                }
                PageTracker.trackViewStart(event, jsonObject);
            }
        };

        BILog.Companion.init(provider, AppUtils.isDebuggable(), "nm");
    }

    /**
     * 是否开启数据上报
     *
     * @return debug包或未命中AB实验组FH-OpenDataReportToC时为true
     */
    public static boolean isDataReportAllowed() {
        if (AppUtils.isDebuggable()) {
            return true;
        }
        IABTestManager abTestManager = ServiceFacade.get(IABTestManager.class);
        return !abTestManager.checkBelongGroupT("FH-OpenDataReportToC");
    }
}
