/*
 * Sets up the TV variant of the music application across its startup stages. attachBaseContext
 * sets up startup monitoring, calls the superclass, and then fills BuildInfo, the tracker flags
 * and the FeatureFlags config. onCreate prepares persistence, runs the superclass, registers the
 * IoT client callback and installs the focus-highlight predicates. After the user grants
 * permission, initModulesAfterPermissionAgree registers the device and marquee services, starts
 * the optional preloads in the main process and applies the hotel logout rule. Several steps must
 * run before the matching superclass call, so the order of calls in each override matters.
 */
package com.netease.cloudmusic.iot

import android.app.Application
import android.content.Context
import com.netease.cloudmusic.CloudMusicApplication
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.audio.player.lyric.SwitchHolder
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audioeffect.AudioEffectDownloadManager
import com.netease.cloudmusic.base.AppStartLogHelper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.patch.PatchApplicationLike
import com.netease.cloudmusic.iot.device.Config2
import com.netease.cloudmusic.iot.device.isChannelAlpha
import com.netease.cloudmusic.iot.device.isChannelBeta
import com.netease.cloudmusic.iot.device.isChannelDelta
import com.netease.cloudmusic.iot.device.isChannelEpsilon
import com.netease.cloudmusic.iot.device.isChannelGamma
import com.netease.cloudmusic.iot.device.isChannelZeta
import com.netease.cloudmusic.log.tracker.TrackerFlags
import com.netease.cloudmusic.monitor.MonitorLauncher
import com.netease.cloudmusic.monitor.startup.Config
import com.netease.cloudmusic.monitor.startup.IStartUp
import com.netease.cloudmusic.monitor.startup.StageType
import com.netease.cloudmusic.monitor.startup.StartUpFactory
import com.netease.cloudmusic.service.api.IDevicesInfoService
import com.netease.cloudmusic.service.api.IMarqueeService
import com.netease.cloudmusic.service.api.IotAppService
import com.netease.cloudmusic.service.impl.DevicesInfoImpl
import com.netease.cloudmusic.service.impl.IotAppServiceImpl
import com.netease.cloudmusic.service.impl.MarqueeServiceImpl
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig
import com.netease.cloudmusic.tv.ui.HomeTabConfig
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.focus.FocusPredicates
import com.netease.cloudmusic.whitelist.WhitelistHelper
import com.netease.cloudmusic.utils.AppVersionUtils
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.FeatureFlags
import com.netease.cloudmusic.utils.FlagStore
import com.netease.cloudmusic.utils.GlobalFlags
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.LaunchSpeedOptConfig
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.logout
import com.netease.cloudmusic.video.config.VideoPlayerConfig
import com.netease.iot.base.limitfree.meta.IotLimitFreeApi
import com.netease.iot.base.vip.icon.MemberIconManager
import com.netease.cloudmusic.tv.maintab.datasource.MainTabPreloader
import com.netease.cloudmusic.tv.commentcalender.source.SplashScreenPreloader
import com.netease.cloudmusic.tv.startup.SpPreloader
import com.netease.cloudmusic.module.player.audioeffect.download.DownloadCallbacks
import com.netease.cloudmusic.persistence.PersistenceManager
import com.netease.cloudmusic.nocopyright.OverseasRcmdLimiter

class IotApplication(application: Application, applicationLike: PatchApplicationLike) :
    NeteaseMusicApplication(application, applicationLike) {
    override fun attachBaseContext(base: Context?) {
        IotLogger.log("acmeTv", "IotApplication attachBaseContext start")
        // The startup tracker is created before the superclass call and gets
        // CloudMusicApplication.sStartTime, so the LAUNCH stage counts from that earlier start
        // time and not from this point.
        StartUpFactory.create(
            Config(3, MainActivity::class.java.name, 30000L, true),
            this,
            CloudMusicApplication.sStartTime
        ).also { it.addStage(StageType.LAUNCH.name, StageType.LAUNCH) }
        // This call is paired with endModule at the end of the method, so the time between them is
        // recorded as the real_application_attach module.
        ServiceFacade.get(IStartUp::class.java).addModule("real_application_attach")
        AppStartLogHelper.setAppStartTime(System.currentTimeMillis())
        super.attachBaseContext(base)
        // Build info is filled only after super.attachBaseContext returns, so code that runs
        // inside the superclass call does not see these values.
        setBuildInfo()
        MonitorLauncher.start(this)

        HomeTabConfig.INSTANCE.setAppContext(this)
        AudioEffectDownloadManager.getInstance()
            .setToastCallback(object : AudioEffectDownloadManager.ToastCallback {
                override fun showToast(resId: Int) {
                    ToastUtils.showToastResource(resId)
                }
            })
        // Registers the IotAppService implementation in ServiceFacade so that other code can look
        // it up through the facade.
        ServiceFacade.put(IotAppService::class.java, IotAppServiceImpl())

        val versionCode = AppVersionUtils.getVersionCode(this)
        IotLogger.log("acmeTv", "IotApplication attachBaseContext end  verCode: $versionCode  buildVersion:260920100334 channel:${ChannelUtils.channel}")
        ServiceFacade.get(IStartUp::class.java).endModule("real_application_attach")
        IotLogger.log("acmeTv", "IotApplication attachBaseContext end")
    }

    /**
     * A positive remote hotel value replaces the default cache limit. For example, null, 0 or -1
     * falls back to super.getMaxCache(), while 5000 is returned as it is.
     */
    override fun getMaxCache(): Long {
        val cal = HotelRemoteConfig.getMaxCacheTime()
        return if (cal == null || cal <= 0) super.getMaxCache() else cal
    }

    override fun initModulesAfterPermissionAgree() {
        // Both services go into ServiceFacade before the superclass step runs.
        ServiceFacade.put(IDevicesInfoService::class.java, DevicesInfoImpl())
        ServiceFacade.put(IMarqueeService::class.java, MarqueeServiceImpl())
        super.initModulesAfterPermissionAgree()
        // The preloads run only in the main process. Each one needs its own LaunchSpeedOptConfig
        // key, and any Throwable they throw is caught so that startup goes on.
        if (isMainProcess) {
            try { // 加异常捕获，加速异常不影响软件启动
                if (LaunchSpeedOptConfig.isOptEnabled("calendar_data_prefetch")) {
                    SplashScreenPreloader.startPreload()
                }
                if (LaunchSpeedOptConfig.isOptEnabled("home_tab_prefetch")) {
                    MainTabPreloader.preload()
                }
                if (LaunchSpeedOptConfig.isOptEnabled("sp_preload")) {
                    SpPreloader.preloadAll()
                }
            } catch (e: Throwable) {
            }
        }
        // When the remote config asks for it, the user is logged out without the second option,
        // and the shared playback state is reset to Idle.
        if (HotelRemoteConfig.shouldLogout()) {
            logout(applicationContext, false)
            PlaybackStateSync.playbackState.value = PlaybackStateSync.PlaybackState.Idle
        }
        IotLimitFreeApi.initOs(MemberIconManager.DeviceType.TV_TYPE)
        AudioEffectManager.setStateObserver(DownloadCallbacks)
        // The domestic flag is fetched through ThreadUtils.submitRunnable, not directly on the
        // caller's thread.
        ThreadUtils.submitRunnable { OverseasRcmdLimiter.fetchDomesticFlag() }
        // This only ever sets the video log flag to true and never clears it, so turning the
        // preference off has no effect here.
        if (TvSpUtils.isVideoLogEnabled()) {
            VideoPlayerConfig.shouldOpenVideoLog = true
        }
    }

    /**
     * Fills the fixed build identity and hosts, switches off the tracker and global flags, and
     * then applies the FeatureFlags config.
     */
    private fun setBuildInfo() {
        BuildInfo.versionName = "260920100334"
        BuildInfo.buildId = IotBuildConfig.BUILD_ID
        BuildInfo.brand = "acme"
        Config2.value = "andrtv"
        BuildInfo.platform = "andrtv"
        BuildInfo.mainHost = "web.example"
        BuildInfo.qaHost = "web.example"
        BuildInfo.apiHost = "gateway.example"
        BuildInfo.iplayHost = "gateway.example"

        FlagStore.setFlag(1)
        TrackerFlags.leakCanaryEnabled = false
        TrackerFlags.pnpTrackerEnabled = false
        GlobalFlags.enabled = false

        // 为了iot-base.sdk设置参数
        setForIotBase()
    }

    private fun setForIotBase() {
        // Both branches keep allowed set to false. Only enabled changes, and it is true only for
        // the channels that useCapabilitiesSpecialChannel accepts.
        val capabilitiesSwitch = useCapabilitiesSpecialChannel()
        if (capabilitiesSwitch) {
            FeatureFlags
                .setConfig(
                    FeatureFlags.FlagConfig.Builder()
                        .setEnabled(true)
                        .setAllowed(false)
                        .build()
                )
        } else {
            FeatureFlags
                .setConfig(
                    FeatureFlags.FlagConfig.Builder()
                        .setEnabled(false)
                        .setAllowed(false)
                        .build()
                )
        }
    }

    /**
     * Persistence is set up with the current process and the first-open flag is loaded before
     * super.onCreate, so the superclass runs with both of them ready.
     */
    override fun onCreate() {
        IotLogger.log("acmeTv", "IotApplication onCreate start")
        ServiceFacade.get(IStartUp::class.java).addModule("real_application_onCreate")
        PersistenceManager.setupPersistence(this, process)
        AppStartLogHelper.loadFirstOpenFlag()
        super.onCreate()

        // The callback is registered only after super.onCreate has finished.
        IotClientRegistrar.registerClientCallback()

        // 电视的focus焦点效果，通过白名单开关控制
        setTvFocusHighlightConfig()

        ServiceFacade.get(IStartUp::class.java).endModule("real_application_onCreate")
        IotLogger.log("acmeTv", "IotApplication onCreate end")
    }

    private fun setTvFocusHighlightConfig() {
        // Both lambdas apply the same test each time they are called. It is true when the
        // whitelist feature is on or the user is not a guest, so a later change to the whitelist
        // or the login state takes effect without setting them again.
        FocusPredicates.focusPredicate = {
            WhitelistHelper.isFeatureEnabled("image_degradation_and_disable_scale_animation") || !TvUtils.isGuest()
        }
        SwitchHolder.enabledProvider = {
            WhitelistHelper.isFeatureEnabled("image_degradation_and_disable_scale_animation") || !TvUtils.isGuest()
        }
    }

    /**
     * Returns true when any one of the six channel checks holds, and false otherwise.
     */
    private fun useCapabilitiesSpecialChannel(): Boolean {
        if (isChannelAlpha() || isChannelBeta()) {
            return true
        }
        if (isChannelGamma()) {
            return true
        }
        if (isChannelDelta()) {
            return true
        }
        if (isChannelEpsilon()) {
            return true
        }
        if (isChannelZeta()) {
            return true
        }
        // add new channel to here
        return false
    }
}
