/*
 * Acts as the process-wide application object: it works out which process it runs in, registers
 * service implementations, sets up modules and tracks activities so a shared PlayerManager stays
 * informed. attachBaseContext fills ServiceFacade first. onCreate then stores the process code in
 * mProcess, starts the global handler thread, loads native libraries, runs initModules and, when
 * LoadingDialogState allows, doLoad, which runs the permission-dependent setup and the
 * StartupRunner once per process. Lifecycle callbacks keep currentActivities and currentActivity
 * current and pass resume and stop events to the PlayerManager. Foreground and background events
 * re-ensure the player service and schedule or cancel a delayed network-change notice.
 */
package com.netease.cloudmusic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.TransactionTooLargeException;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.abtest2.ABTestCodeProvider;
import com.netease.cloudmusic.application.IotClientService;
import com.netease.cloudmusic.appground.AppGroundCallbacks;
import com.netease.cloudmusic.appground.AppGroundListener;
import com.netease.cloudmusic.appground.AppGroundManager3;
import com.netease.cloudmusic.audio.setting.CacheViewModel;
import com.netease.cloudmusic.audioeffect.manager.AudioEffectImageDownloader;
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager;
import com.netease.cloudmusic.audioeffect.manager.AudioEffectNameProvider;
import com.netease.cloudmusic.audioeffect.manager.AudioEffectStatusListener;
import com.netease.cloudmusic.twinkle.AudioBeatListener;
import com.netease.cloudmusic.twinkle.TwinkleSettings;
import com.netease.cloudmusic.twinkle.TwinkleManager;
import com.netease.cloudmusic.twinkle.TwinkleSwitchListener;
import com.netease.cloudmusic.base.AppStartLogHelper;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.base.ThreadInfoLogTree;
import com.netease.cloudmusic.impress.view.ImpressConfig;
import com.netease.cloudmusic.impress.view.ImpressManager;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.PlayConst;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.framework2.loading.LoadingCallback;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.common.framework2.loading.LoadingHelper;
import com.netease.cloudmusic.core.CloudMusicReceiver;
import com.netease.cloudmusic.core.LocationProvider;
import com.netease.cloudmusic.core.jsbridge.IJSBridgeService;
import com.netease.cloudmusic.core.patch.PatchApplicationLike;
import com.netease.cloudmusic.core.patch.RealApplication;
import com.netease.cloudmusic.core.router.RouterRegistry;
import com.netease.cloudmusic.session.UserFlagFunctions;
import com.netease.cloudmusic.iot.common.IIotServer;
import com.netease.cloudmusic.consumer.ModularRegistry;
import com.netease.cloudmusic.module.nblog.LogDispatcher;
import com.netease.cloudmusic.module.nblog.NBLogRules;
import com.netease.cloudmusic.module.player.cache.dynamic.BridgeCacheFactory;
import com.netease.cloudmusic.module.player.cache.CacheConfigBuilder;
import com.netease.cloudmusic.module.player.cache.PlayerCache;
import com.netease.cloudmusic.module.player.log.DelegatingPlayerLogger;
import com.netease.cloudmusic.module.player.special.FloatPcmConfig;
import com.netease.cloudmusic.module.player.utils.cache.CacheLimitManager;
import com.netease.cloudmusic.module.vipprivilege.VipPrivilegeLogger;
import com.netease.cloudmusic.router.OperationInterceptor;
import com.netease.cloudmusic.router.TvMainActivityInterceptor;
import com.netease.cloudmusic.router.TvTabRedirectInterceptor;
import com.netease.cloudmusic.service.api.ILoginService;
import com.netease.cloudmusic.service.impl.ABTestServiceImpl;
import com.netease.cloudmusic.service.impl.AntiSpamServiceImpl;
import com.netease.cloudmusic.service.impl.CompatReverseInvokeServiceImpl;
import com.netease.cloudmusic.service.impl.ImageServiceImpl;
import com.netease.cloudmusic.service.impl.IotLocation;
import com.netease.cloudmusic.service.impl.JsBridgeImpl;
import com.netease.cloudmusic.service.impl.LoginBizServiceImpl;
import com.netease.cloudmusic.service.impl.NetworkServiceImpl;
import com.netease.cloudmusic.service.impl.ShareServiceImpl;
import com.netease.cloudmusic.service.impl.StatisticServiceImpl;
import com.netease.cloudmusic.service.impl.ThemeServiceImpl;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.dialog.PermissionUtils;
import com.netease.cloudmusic.router2.RouterErrorListener;
import com.netease.cloudmusic.feature.startup.StartupRunner;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.ResourceCacheKt;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.MemoryPrefs;
import com.netease.cloudmusic.utils.ProcessNameUtils;
import com.netease.cloudmusic.utils.GlobalHandler;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.MessageHandler;
import com.netease.cloudmusic.utils.ReflectUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.video.manager.client.VideoPlayConnection;
import com.netease.nis.bugrpt.user.ReLinker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.abtest.flags.PlayerFlags;
import app.vip.icon.VipTagHelper;
import timber.log.Timber;

@SuppressLint("Registered")
public class NeteaseMusicApplication extends RealApplication implements Application.ActivityLifecycleCallbacks, LoadingCallback {
    public static final String TAG = NeteaseMusicApplication.class.getSimpleName();
    /**
     * Holds the same string used as the extra key in multiProcessUserIdChanged: the broadcast
     * action with ".isFirstLoad" appended.
     */
    public static final String BROADCAST_ACTIONS_UPDATE_MULTI_PROCESS_USERID_IS_FIRST_LOAD = "com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID.isFirstLoad";
    /**
     * Set by the constructor; getInstance throws until a constructor has run, so nothing may call
     * it earlier.
     */
    protected static NeteaseMusicApplication instance = null;

    /**
     * Process code from getProcess, set at the very start of onCreate. 1 is the main process and
     * 100 means it could not be resolved; isMainProcess and isNeedCacheProcess compare against
     * these codes.
     */
    protected int mProcess;

    /**
     * Created in onCreate on the "GlobalHandlerThread" looper. It is volatile because other
     * threads may read it, and it is null before onCreate, which matters to doLoad because
     * StartupRunner receives it.
     */
    protected volatile GlobalHandler mGlobalHandler;

    /**
     * Assigned in onCreate only after lifecycle callbacks are registered, so early callbacks can
     * see null; most uses are null-checked for that reason.
     */
    protected PlayerManager mGlobalPlayConnectionInfoManager;

    public Activity currentActivity;
    /**
     * Weak references, so tracked activities can still be collected; entries are added on create
     * and removed on destroy.
     */
    public List<WeakReference<Activity>> currentActivities = new ArrayList<>();

    /**
     * Copies the DEBUGLOG memory preference into LogUtil.debugLogEnabled whenever that key
     * changes; onCreate registers it for that key only.
     */
    protected SharedPreferences.OnSharedPreferenceChangeListener mMemoryStorageListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            if (key.equals("DEBUGLOG")) {
                LogUtil.debugLogEnabled = MemoryPrefs.isDebugLogEnabled();
            }
        }
    };
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs this object; it
     * is used only to post and cancel the network-change runnable.
     */
    protected Handler mHandler = new Handler();
    /**
     * Posted with a 2000 ms delay on foreground and removed on background, so a return to the
     * background within two seconds cancels the notification.
     */
    protected Runnable mNotifyNetworkChangeRunnable = new Runnable() {
        @Override
        public void run() {
            CloudMusicReceiver.getInstance().notifyNetworkChange();
        }
    };

    public NeteaseMusicApplication(Application application, PatchApplicationLike patchApplicationLike) {
        super(application, patchApplicationLike);
        instance = this;
    }


    /**
     * True only when AppGroundManager3 reports a current activity whose simple class name is
     * exactly "PlayerActivityV2"; the check is by name, so a subclass with another name does not
     * match.
     */
    private boolean activityNeedConnected() {
        Activity a = AppGroundManager3.getCurrentActivity();
        if (a != null) {
            IotLogger.recordDebug("tempMusicInfo", "currentActivity " + a.getClass().getSimpleName());
        }
        return (a != null && (a.getClass().getSimpleName().equals("PlayerActivityV2")));
    }

    /**
     * Runs on a LoadingTask thread and waits six seconds first. An interrupt restores the
     * interrupt flag and the work still goes ahead.
     */
    private void deleteCache() {
        LoadingTask.submitTask(() -> {
            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                IotLogger.debug("deleteCache", "线程中断");
                e.printStackTrace();
            }
            // getMaxCache is in megabytes; for example 500 gives 500 * 1024 * 1024 = 524,288,000.
            // The sum is computed in long arithmetic, and the -1 default yields a negative limit.
            long longMaxCache = getMaxCache() * 1024 * 1024;
            // clearResourceCache(0) is called every time, and its result is the value compared
            // with the limit.
            long capacity = ResourceCacheKt.clearResourceCache(0);
            // The clean step runs only when a positive limit is set and the returned capacity
            // exceeds it, so with the default getMaxCache it never runs.
            if (longMaxCache > 0 && capacity > longMaxCache) {
                CacheViewModel.Companion.clean(4368, false);
            }
        });
    }

    /**
     * Returns true for activities that are not MessageHandler instances, and onActivityResumed
     * returns early on true, so only MessageHandler activities become currentActivity.
     */
    private boolean filterActivity(Activity activity) {
        return !(activity instanceof MessageHandler);
    }

    public static NeteaseMusicApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("NeteaseMusicApplication is not configured as <application>. Please check AndroidManifest.xml <application> section.");
        }
        return instance;
    }

    /**
     * Wires audio-effect and twinkle callbacks. Both name providers gate availability on the same
     * profile check. The TwinkleSettings one reports an empty name for every id.
     */
    private void initSwitch() {
        TwinkleSettings.setStatusProvider(new AudioEffectNameProvider() {
            @Override
            public boolean isAvailable() {
                return SessionManager.getInstance().getUserPrivilege().isTvOrSvip();
            }

            @NonNull
            @Override
            public String getAeName(int i) {
                return "";
            }
        });
        TwinkleManager twinkleManager = TwinkleManager.INSTANCE;
        // The flash-light switch listener ignores every change.
        twinkleManager.bindFlashLight(new TwinkleSwitchListener() {
            @Override
            public void onSwitchChanged(boolean open) {
            }
        });
        // Forwards twinkle's audio-beat toggle straight to PlayHelper.
        twinkleManager.bindPlayHelper(new AudioBeatListener() {
            @Override
            public void setAudioBeatEnable(boolean enable) {
                PlayHelper.getInstance().setAudioBeatEnable(enable);
            }
        });
        AudioEffectManager.setImageDownloader(new AudioEffectImageDownloader() {
            @Override
            public void downloadImage(@NonNull String imageUrl, @NonNull File target, boolean crop) {
                ImageLoadUtils.downloadImageWithOption(imageUrl, target, crop);
            }
        });
        AudioEffectManager.setNameProvider(new AudioEffectNameProvider() {
            @Override
            public boolean isAvailable() {
                return SessionManager.getInstance().getUserPrivilege().isTvOrSvip();
            }

            @NonNull
            @Override
            public String getAeName(int id) {
                return VipTagHelper.tagValueFor(id, SessionManager.getInstance().getUserPrivilege());
            }
        });
        // Each selection is logged through VipPrivilegeLogger with a fixed identifier and page
        // name, passing the selected name or tag together with the id or grade.
        AudioEffectManager.setStatusListener(new AudioEffectStatusListener() {
            @Override
            public void onAeSelected(@NonNull String id, @NonNull String name) {
                VipPrivilegeLogger.logClick("5e40f7442eab8edd0f94c75a", "set_effect_page", "dynamic", name, id);
            }

            @Override
            public void onAnimSelected(@NonNull String grade, @NonNull String tag) {
                VipPrivilegeLogger.logClick("5e40f7302eab8edd0f94c755", "set_effect_page", "sound", tag, grade);
            }
        });
    }

    /**
     * Sends the given text as a developer BI event under the "logXposed" key.
     */
    public static void logXposed(String content) {
        StatisticsUtils.logDevBi("logXposed", "content", content);
    }

    @Override
    protected void attachBaseContext(Context base) {
        IotLogger.error("neteaseTv", "NeteaseMusicApplication attachBaseContext start");
        super.attachBaseContext(base);
        ApplicationWrapper.getInstance().attachBaseContext(base);
        // A ThreadInfoLogTree is planted only in debuggable builds, so Timber output elsewhere
        // depends on other trees.
        if (AppUtils.isDebuggable()) {
            Timber.plant(new ThreadInfoLogTree());
        }

        ServiceFacade.put("image", new ImageServiceImpl());
        ServiceFacade.put("network", new NetworkServiceImpl());
        ServiceFacade.put("share", new ShareServiceImpl());
        ServiceFacade.put("statistic", new StatisticServiceImpl());
        ServiceFacade.put("abtest", new ABTestServiceImpl());
        ServiceFacade.put("theme", new ThemeServiceImpl());
        ServiceFacade.put("compatInvoke", new CompatReverseInvokeServiceImpl());
        ServiceFacade.put("antiSpam", new AntiSpamServiceImpl());
        ServiceFacade.put(IJSBridgeService.class, new JsBridgeImpl());

        ServiceFacade.put(ILoginService.class, new LoginBizServiceImpl());

        ServiceFacade.put(LocationProvider.class,new IotLocation());
        ServiceFacade.put("iotClient", IotClientService.INSTANCE);
        IotLogger.error("neteaseTv", "NeteaseMusicApplication attachBaseContext end");
    }

    public void bindVideoService() {
        VideoPlayConnection.getInstance().bindLiveService();
    }

    @Override
    public void doLoad() {
        if (isMainProcess()) {
            PermissionUtils.initWithoutPermission();
        }
        if (!LoadingHelper.isInitialized()) {
            NeteaseMusicUtils.logDebug(TAG, "init startup process: " + getProcess());
            initModulesAfterPermissionAgree();
            // Uses mGlobalHandler, so doLoad must run after onCreate has created the handler
            // thread.
            StartupRunner mStartupRunner = new StartupRunner(mGlobalHandler);
            mStartupRunner.startAll();
            LoadingHelper.setInitialized();
        }
    }


    public GlobalHandler getGlobalHandler() {
        return mGlobalHandler;
    }

    public int getNetworkState() {
        return CloudMusicReceiver.getInstance().getNetworkState();
    }

    /**
     * Maps the current pid to a process code. Running processes are scanned from the end. A
     * matching name without ":" returns 1. A name with ":" returns the code tied to its resource
     * suffix, for example 3 for process_play or 13 for process_mipush. An unrecognised suffix
     * breaks out of the scan, and so does a null list.
     */
    @SuppressLint("TryCatchExceptionError")
    protected int getProcess() {
        try {
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            for (int i = processes != null ? processes.size() - 1 : -1; i >= 0; i--) {
                ActivityManager.RunningAppProcessInfo processInfo = processes.get(i);
                if (processInfo.pid == pid) {
                    if (!processInfo.processName.contains(":")) {
                        return 1;
                    } else {
                        if (processInfo.processName.endsWith(getString(R.string.process_play))) {
                            return 3;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_cache))) {
                            return 2;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_push))) {
                            return 4;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_web))) {
                            return 5;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_crash))) {
                            return 6;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_statistic))) {
                            return 7;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_image_loader))) {
                            return 8;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_image_loader_utils))) {
                            return 9;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_faction))) {
                            return 10;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_scheduled_task))) {
                            return 11;
                        } else if (processInfo.processName.endsWith(getString(R.string.process_mipush))) {
                            return 13;
                        }
                        break;
                    }
                }
            }

            // fall back to the process name held by the ActivityThread
            Object mLoadedApk = ReflectUtils.getField(Application.class, this, "mLoadedApk");
            // The reflection fallback returns 1 only for the two listed package names. Any other
            // name, or any Throwable along the way, such as a null field, ends in the default 100.
            Object mActivityThread = ReflectUtils.getField(mLoadedApk.getClass(), mLoadedApk, "mActivityThread");
            String processName = (String) ReflectUtils.invokeMethod(mActivityThread.getClass(), "getProcessName", null, mActivityThread);
            if ("com.netease.cloudmusic".equals(processName) || "com.netease.cloudmusic.debug".equals(processName)) {
                IotLogger.debug(TAG, "reflect to get processName, success");
                return 1;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 100;
    }

    public int getProcessType() {
        return mProcess;
    }

    protected void initModules() {
        // Router set up with the "orpheus" string and RouterErrorListener; the three interceptors
        // are passed in this order.
        RouterRegistry.init(this, "orpheus", RouterErrorListener.INSTANCE);
        RouterRegistry.addInterceptors(TvTabRedirectInterceptor.class, OperationInterceptor.class, TvMainActivityInterceptor.class);

        ModularRegistry.INSTANCE.register(new UserFlagFunctions());

        ABTestCodeProvider.setProvider(new PlayerFlags());
        CommonModuleInit.initCore(this);

        // Impression tracking starts with a zero threshold, zero duration and dispatch-once
        // disabled.
        ImpressManager.getInstance().init(null, new ImpressConfig.Builder().setThreshold(0f).setDuration(0L).setDispatchOnce(false).build());

        LogDispatcher.INSTANCE.init(this, new NBLogRules.LogConfigProvider(), 1, "MAIN", true);
    }

    /**
     * Runs from doLoad at most once per process. The "iotServer" service is not put in
     * attachBaseContext and may be absent, hence the null check; it is used only in the main
     * process.
     */
    protected void initModulesAfterPermissionAgree() {
        CommonModuleInit.initMonitoring(this);
        AppStartLogHelper.INSTANCE.startInstallReport();
        initSwitch();
        if (isMainProcess()) {
            IIotServer server = (IIotServer) ServiceFacade.get("iotServer");
            if (server != null) {
                server.initAfterPermission();
            }
        }

        PlayerCache playerCache = PlayerCache.instance;
        // The cache limit comes from CacheLimitManager::resolveCacheLimit, a method reference
        // rather than a fixed number.
        CacheConfigBuilder cacheConfigBuilder = new CacheConfigBuilder()
                .setCacheDir(AppPaths.playerCacheDir)
                .setCacheLimit(CacheLimitManager::resolveCacheLimit)
                .setCache(BridgeCacheFactory.createCache());

        FloatPcmConfig floatPcmConfig = FloatPcmConfig.instance;
        // Check interval and expire time are also passed as FloatPcmConfig method references, so
        // PlayerCache obtains them through those suppliers instead of values frozen here. The
        // logger is set after configure.
        playerCache.configure(this, cacheConfigBuilder.checkInterval(floatPcmConfig::getDataReadTimeOutTime)
                .expireTime(floatPcmConfig::getDataReadAbortiveTime).build());
        playerCache.setLogger(DelegatingPlayerLogger.instance);
    }

    public boolean isMainProcess() {
        return mProcess == 1;
    }

    public boolean isNeedCacheProcess() {
        // True for codes 1, 2, 4, 6, 7, 8, 9 and 10; false for 3, 5, 11, 13 and the unresolved
        // 100.
        return mProcess == 6 || mProcess == 7 || mProcess == 8 || mProcess == 9 || mProcess == 10 || mProcess == 2 || mProcess == 1 || mProcess == 4;
    }

    /**
     * Broadcasts the user-id update action with the first-load flag as an extra; the extra key
     * matches BROADCAST_ACTIONS_UPDATE_MULTI_PROCESS_USERID_IS_FIRST_LOAD.
     */
    public void multiProcessUserIdChanged(boolean isFirstLoad) {
        Intent intent = new Intent("com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID");
        intent.putExtra("com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID.isFirstLoad", isFirstLoad);
        sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int index = -1;
        for (int i = currentActivities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activityWeakReference = currentActivities.get(i);
            if (activityWeakReference.get() == activity) {
                index = i;
            }
        }
        if (index != -1) {
            currentActivities.remove(index);
        }
    }

    @Override
    public void onActivityPaused(Activity arg0) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (filterActivity(activity)) {
            return;
        }
        currentActivity = activity;

        if(mGlobalPlayConnectionInfoManager!=null){
            this.mGlobalPlayConnectionInfoManager.setCurrentActivity(activity);
            mGlobalPlayConnectionInfoManager.onVisibilityChanged(false);
            mGlobalPlayConnectionInfoManager.resumePendingStart();
        }

        if (isMainProcess()) {
            sendConnectInfoToPlayService();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
    }

    @Override
    public void onActivityStarted(Activity arg0) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
            if(mGlobalPlayConnectionInfoManager != null) {
                mGlobalPlayConnectionInfoManager.setCurrentActivity(null);
                mGlobalPlayConnectionInfoManager.sendToService(48, 0, 0, null);
            }
        }
        if(mGlobalPlayConnectionInfoManager != null){
            mGlobalPlayConnectionInfoManager.onVisibilityChanged(true);
        }

    }

    @SuppressLint("TryCatchExceptionError")
    @TargetApi(14)
    @Override
    public void onCreate() {
        IotLogger.error("neteaseTv", "NeteaseMusicApplication onCreate start");
        // The process code must be known before super.onCreate and before anything that calls
        // isMainProcess, such as doLoad and the lifecycle callbacks.
        mProcess = getProcess();
        super.onCreate();
        HandlerThread handlerThread = new HandlerThread("GlobalHandlerThread");
        handlerThread.start();
        mGlobalHandler = new GlobalHandler(handlerThread.getLooper());
        ApplicationWrapper.getInstance().setProcess(mProcess);
        ApplicationWrapper.getInstance().setProcessName(ProcessNameUtils.INSTANCE.getProcessName());

        MusicConfig.initPaths(false);
        PlayConst.initDirectories(this, false);

        // Native libraries are loaded before NeteaseMusicUtils.nativeInit, which depends on them.
        ReLinker.loadLibrary(this, "poison");
        ReLinker.loadLibrary(this, "c++_shared");
        NeteaseMusicUtils.nativeInit(this);

        initModules();
        // Registered after initModules, so callbacks never run before core modules exist.
        registerActivityLifecycleCallbacks(this);

        mGlobalPlayConnectionInfoManager = PlayerManager.getInstance();

        AppGroundManager3.addListener(new AppGroundListener() {
            @Override
            public void onAppBackground(Activity activity) {
                mHandler.removeCallbacks(mNotifyNetworkChangeRunnable);
            }

            @Override
            public void onAppForeground(Activity activity) {
                if (mGlobalPlayConnectionInfoManager != null) {
                    mGlobalPlayConnectionInfoManager.ensureServiceRunning();

                    if (isMainProcess()) {
                        mGlobalPlayConnectionInfoManager.onResume();
                    }
                }

                mHandler.postDelayed(mNotifyNetworkChangeRunnable, 2000L);
            }

            @Override
            public void onAppBackgroundWithMultiProcess() {
                // The multi-process variants hand this listener to AppGroundCallbacks for
                // dispatch.
                AppGroundCallbacks.dispatchBackground(this);
            }

            @Override
            public void onAppForegroundWithMultiProcess() {
                AppGroundCallbacks.dispatchForeground(this);
            }
        });

        ArrayList<String> keys = new ArrayList<String>();
        keys.add("DEBUGLOG");
        MemoryPrefs.getMemoryDefaultPrefs().registerListener(mMemoryStorageListener, keys);

        // When loading is not allowed yet, doLoad is skipped here and only runs if it is invoked
        // later through LoadingCallback.
        if (LoadingDialogState.canLoad()) {
            doLoad();
        }
        deleteCache();
        // Resets the login-process flag on the service registered in attachBaseContext.
        ServiceFacade.get(ILoginService.class).setInLoginProcess(false);
        IotLogger.error("neteaseTv", "NeteaseMusicApplication onCreate end");
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        IotLogger.debug(TAG, "in onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        IotLogger.debug(TAG, "in onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        IotLogger.debug(TAG, "in onTrimMemory:" + level);
        super.onTrimMemory(level);
    }

    public void sendConnectInfoToPlayService() {
        // Sends message 49 with arg1 set to 1 when the current activity is PlayerActivityV2 and 0
        // otherwise. Unlike sendMessageToService, it does not null-check the PlayerManager.
        this.mGlobalPlayConnectionInfoManager.sendToService(49, activityNeedConnected() ? 1 : 0, 0, null);
    }

    public void sendMessageToService(int what, int arg1, int arg2, Object obj) {
        if(mGlobalPlayConnectionInfoManager != null){
            mGlobalPlayConnectionInfoManager.sendToService(what,arg1,arg2,obj);
        }
    }

    /**
     * Security and illegal-state failures are swallowed and give null. Any other exception is
     * rethrown as a RuntimeException whose message carries the error, the intent and its extras; a
     * TransactionTooLargeException is also reported as a BI event with the intent and extras
     * first.
     */
    @SuppressLint("TryCatchExceptionError")
    @Override
    @TargetApi(9)
    public ComponentName startService(Intent service) {
        try {
            return super.startService(service);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            if (e instanceof TransactionTooLargeException) {
                StatisticsUtils.logDevBi(
                        "TransactionTooLargeException",
                        "service", service.toString(),
                        "bundle", service.getExtras() != null ? service.getExtras().toString() : null
                );
            }
            e.printStackTrace();
            throw new RuntimeException(e.getMessage() + "," + e + "," + service + "," + service.getExtras());
        }

        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        try {
            return super.stopService(name);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return false;
    }


    public void unBindVideoService() {
        VideoPlayConnection.getInstance().unbindLiveService();
    }

    /**
     * Limit in megabytes for deleteCache. A value of zero or less, like this default, turns the
     * size check off; subclasses can override it because it is protected.
     */
    protected long getMaxCache() {
        return -1;
    }
}
