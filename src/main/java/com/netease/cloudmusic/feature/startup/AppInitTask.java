/*
 * A deferred startup task that initializes app-wide services, with work split by the process type.
 * In all processes it touches the cookie store and the stored session, starts the task handler,
 * applies log limits, installs the video request factory, registers the crash user-id receiver,
 * refreshes server IPs and sets up IotLogger. Types 1 and 3 also load native libraries, and type 1
 * alone sets up playlist caching, A/B reporting, the download receiver and the database. Service
 * binding is posted to the main looper at the end: video for types 1 and 4, player for type 1.
 */
package com.netease.cloudmusic.feature.startup;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.core.statistic.StatisticLimits;
import com.netease.cloudmusic.database.CloudMusicDbHelper;
import com.netease.cloudmusic.abtest.AbTestManagerImpl;
import com.netease.cloudmusic.runningtask.RunningTaskHandler;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.minibar.cache.PlaylistCacheConfig;
import com.netease.cloudmusic.module.transfer.download.DownloadHelper;
import com.netease.cloudmusic.monitor.MonitorLauncher;
import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore;
import com.netease.cloudmusic.network.utils.ApiServerIpConfig;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.ChannelUtils;
import com.netease.cloudmusic.utils.DomainConfig;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.ServerUrls2;
import com.netease.cloudmusic.utils.SettingsStore;
import com.netease.cloudmusic.video.datasource.HttpVideoDataSource;
import com.netease.cloudmusic.video.network.IVideoNetworkRequest;
import com.netease.cloudmusic.video.network.IVideoNetworkRequestFactory;
import com.netease.nis.bugrpt.user.ReLinker;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public class AppInitTask implements StartupTask {
    /**
     * Registered only in debuggable builds. A CHANGE_DOMAIN broadcast switches the API client to
     * the given domain and saves it, then rebuilds the server URLs and resets the cookies for it.
     */
    private void registerDomainReceiver(final Application app) {
        if (AppUtils.isDebuggable()) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent yields an empty action, which matches nothing, so the receiver
                    // only logs it.
                    String action = intent != null ? intent.getAction() : "";
                    IotLogger.recordDebug("change_domain", "action: " + action);
                    if ("com.netease.cloudmusic.action.CHANGE_DOMAIN".equals(action)) {
                        String domain = intent.getStringExtra("domain");
                        ApiClient.getInstance().changeDomain(domain);
                        // The domain is changed and saved before initDomains runs, so the rebuilt
                        // URLs and the new cookies use the new domain.
                        DomainConfig.setSavedDomain(domain);

                        ServerUrls2.initDomains();
                        CloudMusicCookieStore.getInstance().clearAndInitCookie();
                    }
                }
            };
            app.registerReceiver(receiver,
                    new IntentFilter("com.netease.cloudmusic.action.CHANGE_DOMAIN"));
        }
    }


    public static void initMonitor() {
        MonitorLauncher.INSTANCE.initDomain(NeteaseMusicApplication.getInstance());
    }

    /**
     * Copies four commonconfig settings into StatisticLimits, using the listed values as defaults
     * when a setting is absent.
     */
    private void initLogConfig() {
        StatisticLimits.maxFileBytes = (int) SettingsStore.getValue(false, 2000000, "commonconfig", "maxLogCountPerDay");
        StatisticLimits.uploadIntervalMs = (int) SettingsStore.getValue(false, 5000, "commonconfig", "uploadMsgSendDelayTime");
        StatisticLimits.compressionEnabled = SettingsStore.getValue(false, true, "commonconfig", "needDevDebugLog");
        StatisticLimits.encryptionEnabled = SettingsStore.getValue(false, true, "commonconfig", "realTimeLogEnable");
    }

    @Override
    public void run() {
        final NeteaseMusicApplication app = NeteaseMusicApplication.getInstance();

        //初始化cookie,后续也会使用
        CloudMusicCookieStore.getInstance();

        //获取本地登录数据
        SessionManager.getInstance().getProfile();
        SessionManager.getInstance().getAccount();
        ChannelUtils.getChannel(NeteaseMusicApplication.getInstance());

        //启动全局task handler
        RunningTaskHandler.getInstance().register();

        registerDomainReceiver(app);

        initLogConfig();

        final int processType = app.getProcessType();

        //初始化encode库
        if (processType == 1 || processType == 3) {
            // If ffmpeg fails to load, the exception skips fpGenerate as well.
            try {
                ReLinker.loadLibrary(app, "ffmpeg");
                ReLinker.loadLibrary(app, "fpGenerate");
            } catch (IllegalArgumentException | UnsatisfiedLinkError e) {
                // The toast is posted to the main looper, so it shows from the main thread
                // whichever thread runs this task.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showToastById(ResourceIds.loadLibraryFailedTip);
                    }
                });
                e.printStackTrace();
            }
        }

        // Each create call returns a new VideoNetworkRequest. The callId is not used.
        HttpVideoDataSource.addVideoNetworkRequestFactory(new IVideoNetworkRequestFactory() {
            @Override
            public IVideoNetworkRequest create(String callId) {
                return new VideoNetworkRequest();
            }
        });

        //登录成功后更新crash调试id
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is false when the intent or the extra is missing. The user id is read
                // from the session when the broadcast arrives.
                boolean isFirstLoad = intent != null ? intent.getBooleanExtra("com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID.isFirstLoad", false) : false;
                MiscMusicHelper.refreshUserConfig(SessionManager.getInstance().getUserId2(), isFirstLoad);
            }
        }, new IntentFilter("com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID"));

        //缓存本地服务器ip
        ApiServerIpConfig.refreshServerIps();

        // Only process type 1 sets up playlist caching, A/B group reporting, the download receiver
        // and the database helper.
        if (processType == 1) {
            //初始化缓存播放列表的配置
            PlaylistCacheConfig.init();
            PlayHelper.getInstance();

            AbTestManagerImpl.getInstance().reportGroups();

            IntentFilter downloadPlayIntentFilter = new IntentFilter("com.netease.cloudmusic.action.DOWNLOAD_PLAY");
            downloadPlayIntentFilter.addAction("com.netease.cloudmusic.action.DOWNLOAD_PLAYLIST_NEW_MUSICS");
            // Only senders that hold the DATA_PACKAGE permission can deliver to this receiver.
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // DOWNLOAD_PLAY queues a single serialized MusicInfo. The other registered
                    // action, new playlist musics, downloads the list of ids in the "ids" extra.
                    if ("com.netease.cloudmusic.action.DOWNLOAD_PLAY".equals(intent.getAction())) {
                        DownloadHelper.addMusicToDownloadQueue((MusicInfo) intent.getSerializableExtra("music"));
                    } else {
                        ArrayList<Long> musicIds = (ArrayList<Long>) intent.getSerializableExtra("ids");
                        DownloadHelper.downloadMusicIds(musicIds);
                    }
                }
            }, downloadPlayIntentFilter, "com.netease.cloudmusic.permission.DATA_PACKAGE", null);

            CloudMusicDbHelper.getInstance();
        }

        // The user id is supplied through a function, so each log reads the current user rather
        // than the one at startup.
        IotLogger.Companion.init(BuildInfo.brand, NeteaseMusicUtils.getDeviceId(), "", NeteaseMusicUtils.getVersionName(), new Function0<Long>() {
            @Override
            public Long invoke() {
                return SessionManager.getInstance().getUserId2();
            }
        });

        // Binding is posted to the main looper instead of run inline, so it happens after this
        // task returns and on the main thread.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (processType == 1 || processType == 4) {
                    app.bindVideoService();
                }

                if (processType == 1) {
                    PlayerManager.getInstance().bindService();
                }
            }
        });
    }

    @Override
    public boolean runImmediately() {
        return false;
    }
}
