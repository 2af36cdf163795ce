/*
 * Serves as the app's launch screen: onCreate records startup metrics, finishes early when a
 * launcher intent reopens an existing task, and otherwise mounts CommonLauncherDelegator, which
 * drives the LoadingHost callbacks shown here. Once doAfterRequestPermission is called, it runs
 * startup initialisation and then handleExternalRequest. That method decides whether a login check
 * is needed before toMain opens the next page and finishes this activity. externalRequest is the
 * shared state along this path. It is read from the intent and passed, URI-encoded, to whichever
 * page RouteHelper opens.
 */
package com.netease.cloudmusic.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.TvAppGroundListener
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.audio.startup.StartupInitializer
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.AppPaths
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.loading.CommonLauncherDelegator
import com.netease.cloudmusic.common.framework2.loading.LoadingCallback
import com.netease.cloudmusic.common.framework2.loading.LoadingHost
import com.netease.cloudmusic.common.framework2.loading.LoadingView
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.patch.PatchSafeguard
import com.netease.cloudmusic.core.patch.PatchUpdater
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.dolby.DolbyDetector
import com.netease.cloudmusic.monitor.startup.ChainDataType
import com.netease.cloudmusic.monitor.startup.IStartUp
import com.netease.cloudmusic.preference.DefaultPreferences
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityBase
import com.netease.cloudmusic.tv.activity.remoteconfig.LaunchSourceRemoteConfig
import com.netease.cloudmusic.tv.hotel.AccountValidator
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig
import com.netease.cloudmusic.tv.sendvip.api.SendVipSceneUtils
import com.netease.cloudmusic.tv.startup.LaunchSpeedTracker
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.bootspeed.BootSpeedAbUtils
import com.netease.cloudmusic.utils.prepareAudioEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@PageTrack(path = "page_tv_start")
class LoadingActivity : TvActivityBase(), LoadingHost {

    /**
     * Set from the EXTERNAL_URI_REQUEST extra by the injector class in this package. If it is
     * still null, handleExternalRequest falls back to the "URL" extra.
     */
    @JvmField
    var externalRequest: String? = null

    private val tag = "LoadingActivity"

    override fun createLoadingView(): LoadingView {
        return PermissionLoadingView(this)
    }

    /**
     * Ordering matters here: patch update, initialisers, audio engine and network-state setup all
     * run before launchStartupTasks. That call may call toMain, which finishes this activity.
     */
    override fun doAfterRequestPermission() {
        IotLogger.trace("neteaseTv", "LoadingActivity doAfterRequestPermission start")
        PatchUpdater.startPatchUpdate(this, AppPaths.PATCH_PATH, "andrtv")
        StartupInitializer().initialize()
        prepareAudioEngine()
        LiveEvents.NetworkState.init()
        launchStartupTasks()
        IotLogger.trace("neteaseTv", "LoadingActivity doAfterRequestPermission end")
    }

    /**
     * handleExternalRequest runs synchronously on the calling thread. The detection check runs on
     * Dispatchers.Default, but DolbyDetector.detect is switched back to the main thread and given
     * an empty callback. Because the job is on GlobalScope, it is not cancelled when this activity
     * finishes.
     */
    private fun launchStartupTasks() {
        handleExternalRequest()
        GlobalScope.launch(Dispatchers.Default) {
            // 杜比检测
            if (DolbyDetectUtils.shouldDetect()) {
                withContext(Dispatchers.Main){
                    DolbyDetector.detect(this@LoadingActivity){
                    }
                }
            }
        }
    }
    /**
     * Explicitly calls the default implementation declared in LoadingHost.
     */
    override fun onLoadingShown() {
        super<LoadingHost>.onLoadingShown()
    }

    override fun onLoadingFinished() {}

    override fun onLoadingFailed() {}

    /**
     * Returns a fresh list on each call containing only the two external-storage permissions.
     */
    override fun requiredPermissions(): List<String> {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return permissions
    }

    override fun loadingCallback(): LoadingCallback {
        return NeteaseMusicApplication.getInstance()
    }

    /**
     * Reads true until toMain stores false, so only a launch that has never reached toMain counts
     * as first.
     */
    override fun isFirstOpenApp(): Boolean {
        return DefaultPreferences.getValue("firstOpenApp", true)
    }

    override fun onNetworkChange(active: Boolean) {

    }

    @SuppressLint("NewApi")
    override fun transparentNavigationAndStatusBar(
        fullScreen: Boolean,
        translucentStatusbar: Boolean
    ) {
    }

    /**
     * Startup-chain bookkeeping happens before super.onCreate. A hot boot or a recreation with
     * saved state marks the chain invalid with a reason string.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        IotLogger.trace("neteaseTv", "LoadingActivity onCreate start")
        Instances.getShared().restart()
        Instances.getShared().logElapsed("LoadingTag", "LoadingActivity创建")

        LaunchSpeedTracker.logBootType()
        if (LaunchSpeedTracker.isHotBoot) {
            // 可能为热启动
            ServiceFacade.get(IStartUp::class.java).setInvalid("hot_start")
        }
        if (savedInstanceState != null) {
            ServiceFacade.get(IStartUp::class.java).setInvalid("loadingPageReCreate")
        }
        ServiceFacade.get(IStartUp::class.java).markChainDataType(ChainDataType.NORMAL.value)
        ServiceFacade.get(IStartUp::class.java).addModule("loading_activity_onCreate")

        super.onCreate(savedInstanceState)
        KRouter.inject(this)
        setContentView(R.layout.ae)
        trackFirstFrame()
        // A non-root activity started with MAIN plus LAUNCHER is a second launch into an existing
        // task. It finishes and returns before the observer, the fragment or endModule are
        // reached.
        if (intent != null && !isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                IotLogger.trace("LoadingActivity", "onCreate: Again")
                finish()
                return
            }
        }
        // appGroundObserver lives in the companion, so every instance of this activity registers
        // the same object with the process-wide lifecycle.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appGroundObserver)
        TvSpUtils.updateState(false)
        // Using commitAllowingStateLoss means the transaction does not throw if the state has
        // already been saved.
        supportFragmentManager.beginTransaction().replace(
            R.id.container, CommonLauncherDelegator(this)
        ).commitAllowingStateLoss()
        ServiceFacade.get(IStartUp::class.java).endModule("loading_activity_onCreate")
        IotLogger.trace("neteaseTv", "LoadingActivity onCreate end")
    }

    /**
     * Registers a pre-draw listener that removes itself on its first call, so
     * "loading_first_frame" is recorded at most once per registration. Returning true lets that
     * frame draw. Any exception is swallowed so tracking cannot break startup.
     */
    private fun trackFirstFrame() {
        try {
            val firstFrameView = window.decorView
            firstFrameView.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        try {
                            window.decorView.viewTreeObserver.removeOnPreDrawListener(this)
                        } catch (t: Throwable) {
                            // 忽略异常
                        }
                        LaunchSpeedTracker.recordModule("loading_first_frame")
                        return true
                    }
                }
            )
        } catch (t: Throwable) {
            // 忽略异常
        }
    }

    /**
     * Four branches, checked in order. An auto-logout hotel with a request checks the account on
     * the server only when a cookie exists, and otherwise treats the user as logged out. A
     * 12-clock hotel with a request, or a send-VIP scene, uses cookie presence directly. Every
     * other case goes straight to toMain.
     */
    private fun handleExternalRequest() {
        if (externalRequest == null) {
           externalRequest = intent.getStringExtra("URL")
        }
        IotLogger.log(tag, "toMain externalRequest:$externalRequest")
        // On failure, LoginDialog is shown with lambdas that return tag, and its second lambda
        // also continues to toMain. A false result therefore still reaches toMain, but only
        // through that second lambda.
        val loginSuccess : (Boolean) -> Unit = { success: Boolean ->
            if (!success) {
                LoginDialog.show(supportFragmentManager, { tag }, {
                    tag
                    toMain()
                })
            } else {
                toMain()
            }
        }
        if (HotelRemoteConfig.isAutoLogoutHotel() && externalRequest != null) {
            if (ErrorHandler.hasMusicUCookie()) { // 用户未登录无需服务端校验
                AccountValidator.checkAccount(lifecycleScope, loginSuccess)
            } else {
                loginSuccess(false)
            }
        } else if (HotelRemoteConfig.is12ClockLogoutHotel() && externalRequest != null){
            loginSuccess(ErrorHandler.hasMusicUCookie())
        } else if (SendVipSceneUtils.isSendVipScene(externalRequest)) {
            loginSuccess(ErrorHandler.hasMusicUCookie())
        } else {
            toMain()
        }

    }

    /**
     * The calendar route is tried first, and the homepage opens only if it declines. finish and
     * the firstOpenApp write happen on both paths.
     */
    private fun toMain() {
        IotLogger.trace("neteaseTv", "LoadingActivity toMain start")
        PatchSafeguard.checkOpenFailure()
        if (!RouteHelper.redirectToCalendar(this, true, externalRequest)) {
            Instances.getShared().logElapsed("LoadingTag", "前往mainActivity")
            RouteHelper.openHomepage(this, externalRequest)
        } else {
            Instances.getShared().logElapsed("LoadingTag", "打开commentCalender")
        }
        finish()
        DefaultPreferences.putValue("firstOpenApp", false)
        IotLogger.trace("neteaseTv", "LoadingActivity toMain end")
    }

    override fun onDestroy() {
        IotLogger.trace("neteaseTv", "LoadingActivity onDestroy start")
        super.onDestroy()
    }

    companion object RouteHelper {

        /**
         * ON_START and ON_STOP come from ProcessLifecycleOwner, so these fire when the whole app
         * enters or leaves the foreground, not this activity alone.
         */
        private val appGroundObserver = object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onAppForground() {
                TvAppGroundListener.onAppForeground(null)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onAppBackground() {
                TvAppGroundListener.onAppBackground(null)
            }
        }

        /**
         * Returns true only after opening the calendar route. That requires shouldRedirect, and
         * all four checks must be false: the notShowLaunchSource config, isHuawei, group T2 and
         * the restricted state. For example, shouldRedirect false returns false immediately.
         */
        fun redirectToCalendar(context: Context, shouldRedirect: Boolean, externalRequest: String? = null): Boolean {
            if (!shouldRedirect) return false
            if (!LaunchSourceRemoteConfig.notShowLaunchSource() &&
                !DeviceInfo.isHuawei() && !BootSpeedAbUtils.isGroupT2() && !AppUtils.isRestricted()) {
                // A null externalRequest passes null params. A non-null one is sent Uri.encode'd
                // under EXTERNAL_URI_REQUEST, the same key the injector reads.
                UrlRedirector.openRoute(context, "CommentCalenderActivity", externalRequest?.let { mapOf("EXTERNAL_URI_REQUEST" to Uri.encode(it)) })
                return true
            }
            return false
        }

        fun openHomepage(context: Context, externalRequest: String?) {
            UrlRedirector.openRoute(context, "homepage/tvmain", externalRequest?.let { mapOf("EXTERNAL_URI_REQUEST" to Uri.encode(it)) })
        }
    }


}
