/*
 * Runs the TV home screen: a tab row (hgTitle) bound to a ViewPager (vpContent) whose pages come
 * from a TabPagerAdapter, built from tab data that the MainTabViewModel repository loads. onCreate
 * inflates the layout, handles any incoming external URI, starts observing tab data and schedules
 * delayed popups and observers. Each successful load goes through onTabDataLoaded, which rebuilds
 * the adapter, picks the starting page and decorates the search and icon tabs. Key, touch and
 * message events go first to the player fragment inside the "TAB_HEART_BEAT" page when that
 * fragment is added. onNewIntent resets and re-reads the external fields, and onDestroy releases
 * the pager and tab references.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.LoadingActivity
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.dialog.BtnAction
import com.netease.cloudmusic.app.dialog.BtnStyle
import com.netease.cloudmusic.app.dialog.DialogConfig
import com.netease.cloudmusic.app.dialog.DialogImage
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.ui.TVTopBarHelper
import com.netease.cloudmusic.app.mine.TabFocusListener
import com.netease.cloudmusic.base.AppStartLogHelper
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.patch.PatchSafeguard
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.iot.databinding.ActivityMainBinding
import com.netease.cloudmusic.iot.device.isHonorTv
import com.netease.cloudmusic.iot.device.isHuanTv
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.monitor.startup.IStartUp
import com.netease.cloudmusic.monitor.startup.StageType
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterCallback
import com.netease.cloudmusic.router.RouterUris as RouterPathBuilder
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogHelper
import com.netease.cloudmusic.tv.activity.mainHelper.UpdateGuide
import com.netease.cloudmusic.tv.activity.newplayer.v2.HeartBeatFragment
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerViewModel
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.base.GrayThemeController
import com.netease.cloudmusic.tv.base.PageHost
import com.netease.cloudmusic.tv.block.ScrollSyncHelper
import com.netease.cloudmusic.tv.commentcalender.source.ICPRemoteConfig
import com.netease.cloudmusic.tv.dlna.DlnaManager
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.maintab.viewmodel.MainTabViewModel
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.tv.mainpage.servertabs.api.Tab
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.setting.viewmodel.UpdateViewModel
import com.netease.cloudmusic.tv.startup.LaunchSpeedTracker
import com.netease.cloudmusic.tv.startup.StartupDeferredTasks
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.test.TvDeveloperActivity
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.thirdparty.HuanUpdateChecker
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ColorStateListUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.whitelist.WhitelistHelper
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Besides hosting the home page, the activity is the RouterCallback receiving onUriResolved and
 * onObjectResolved, the ContentItem whose isEnabled and getLabel navigateToTab reads, and the
 * PageHost exposing getTabView and isActivityPage.
 */
@PageTrack(path = "page_tv_main")
class MainActivity : BaseActivity(), ViewTreeObserver.OnGlobalFocusChangeListener, RouterCallback, ContentItem,
    PageHost {

    /**
     * Holds the tab repository, the default tab (tabName), the starting tab (tabId), titleData for
     * child tab codes, and the flags set through setHeartBeatShow, setControllerShow,
     * setSplashScreenShow and setTabColor.
     */
    private val mainViewModel by viewModels<MainTabViewModel>()
    /**
     * Its visibleLiveData is copied into mainViewModel's controller flag in initDelayedTasks;
     * initNavigator is given this activity in onCreate.
     */
    private val playerViewModel : PlayerViewModel by viewModels<PlayerViewModel>()

    /**
     * Created on the first successful tab load and updated on later loads; while it is null,
     * onBackPressed skips the title-visibility step.
     */
    private var topBarController: MainTopTabHelper? = null

    /**
     * Read by parseSendVipScene and handleExternalRequest, and set back to null at the end of
     * every handleExternalRequest call.
     */
    @JvmField
    var externalUri: String? = null

    /**
     * Tab to open at start; handleExternalRequest can fill it from a "tabCode" query parameter,
     * and onTabDataLoaded uses it to choose the first page.
     */
    @JvmField
    var initialTabCode: String? = null

    /**
     * When null it is filled from the "sendVipScene" query parameter of externalUri; a non-null
     * value on a new intent selects the login check and popup path.
     */
    @JvmField
    var sendVipScene: String? = null

    /**
     * Consumed through isEnabled(), which returns the value and resets it to false, so at most one
     * navigateToTab call sees it as true.
     */
    @JvmField
    var pendingExternalNav = false

    /**
     * Returned by getLabel() and sent as "taskKey" by navigateToTab when the navigation counts as
     * coming from a task.
     */
    @JvmField
    var pageCode: String = ""


    /**
     * GradientDrawable with BOTTOM_TOP orientation puts the first color at the bottom, so the mask
     * fades from transparent at the bottom to R.color.sn at the top; the single lazy instance is
     * reassigned to tabMask on every tab load.
     */
    private val maskBackground: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            colors = intArrayOf(
                Color.TRANSPARENT, ContextCompat.getColor(
                    this@MainActivity,
                    R.color.sn
                )
            )
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
        }

    }

    /**
     * Public getter, private setter; assigned binding.hgTitle in onCreate and returned by
     * getTabView.
     */
    var tabLayout: TabLayout? = null
        private set


    private lateinit var binding: ActivityMainBinding
    /**
     * Wraps the status container's header and no-resource views; observeTabData switches it
     * between loading and empty states.
     */
    var statusView: StatusViewController? = null
        private set
    /**
     * Replaced on each tab load that is not skipped and set to null in releaseTabResources, so
     * every use goes through a null check.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Recreated on each tab load with the starting tab code and told the new tab code on every
     * page selection.
     */
    private var pageTracker: GrayThemeController? = null
    /**
     * Makes AppStartLogHelper.logStartCost run only on the first onResume.
     */
    private var firstResume = true
    /**
     * TabFocusListener for the tab row and pager; setupSearchTab gives it the search tab index and
     * the search icon's two drawables.
     */
    private var tabScrollHelper: TabFocusListener? = null
    /**
     * Checked first for every key event in dispatchKeyEvent.
     */
    private val keyHandler = FastKeyDownHelper()


    /**
     * Keeps the icon proxies drawn over tabs in tabTagContainer; showTabIcons clears and rebuilds
     * them.
     */
    private val tabBarHelper: ScrollSyncHelper by lazy {
        ScrollSyncHelper()
    }

    /**
     * Main-looper handler used for the delayed exit dialog, popups and header setup scheduled in
     * initDelayedTasks.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Created on the first initDelayedTasks call and reused if it is called again, started each
     * time.
     */
    private var backgroundJob: MainBackgroundJob? = null

    /**
     * True until the window first gains focus, so the launch tracking and PatchSafeguard clearing
     * in onWindowFocusChanged run once.
     */
    private var windowFocusedOnce = true


    /**
     * Reads and clears in one call: if pendingExternalNav is true this returns true and leaves
     * false, so a second call returns false.
     */
    override fun isEnabled(): Boolean = pendingExternalNav.also { pendingExternalNav = false }
    override fun getLabel(): String = pageCode

    /**
     * Null until onCreate assigns tabLayout.
     */
    override fun getTabView(): View? {
        return tabLayout
    }

    /**
     * Only passes the flag to the view model's splash-screen state; the activity itself does
     * nothing more with it.
     */
    fun setHomeVisible(visible: Boolean) {
        mainViewModel.setSplashScreenShow(visible)
    }

    /**
     * Registers the activity with KRouter as soon as a base context exists, before onCreate runs.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        KRouter.attachMainContext(this)
    }

    /**
     * When FastKeyDownHelper handles the event it is consumed here and never reaches views,
     * onKeyDown or onKeyUp.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (keyHandler.shouldHandleKey(event)) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Solid window background in R.color.ve.
     */
    override fun getWindowBackgroundDrawable(): Drawable {
        return ColorDrawable(
            ContextCompat.getColor(
                this,
                R.color.ve
            )
        )
    }

    /**
     * Base handling always runs first; the message then goes to the player fragment only when
     * quick listen is enabled and the heart-beat page's fragment is added.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (QuickListenManager.isQuickListenEnabled()) {
            findPlayerFragment()?.apply {
                handleMessage(msg)
            }
        }
    }

    /**
     * Builds a common dialog entirely from query parameters; any missing title, subtitle, image
     * URL or button text becomes an empty string, and the image width and the dialog width both
     * come from 373.5 through DoubleConverter.doubleToInt.
     */
    override fun onUriResolved(uri: Uri) {
        val id: String? = uri.getQueryParameter("activityId")

        TvDialogHelper.displayCommonDialog(
            this, DialogConfig(
                title = uri.getQueryParameter("title") ?: "",
                subTitle = uri.getQueryParameter("subTitle") ?: "",
                image = DialogImage(
                    DoubleConverter.doubleToInt(373.5),
                    DoubleConverter.doubleToInt(171.5),
                    uri.getQueryParameter("imageUrl") ?: "",
                    imageStyle = 1
                ),
                leftBtn = BtnAction(
                    text = uri.getQueryParameter("leftText") ?: "",
                    btnStyle = BtnStyle()
                ),
                rightBtn = BtnAction(
                    text = uri.getQueryParameter("rightText") ?: "",
                    action = {
                        lifecycleScope.launch(Dispatchers.Default) {
                            // One runCatching covers both the join request and the toast, so a
                            // failed request shows no toast and its error is dropped; the request
                            // runs on Dispatchers.Default and only the toast switches to Main.
                            runCatching {
                                RequestFactory.createUrlRequest("music/multi/terminal/tv/banner/popup/act/join")
                                    .addParam("activityId", id).execute()
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(this@MainActivity, "已参与", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                        true
                    },
                    btnStyle = BtnStyle()
                ),
                widthPx = DoubleConverter.doubleToInt(373.5),
                showDefaultBg = true
            )
        )

    }

    /**
     * Wraps params' string form under "hintParams" and queues one HomePageDialogHelper; for null
     * params, Kotlin's toString on a null Any? gives the string "null", which is what the network
     * hint event sends.
     */
    override fun onObjectResolved(params: Any?) {
        val queue = PopupQueueHelper()
        val json = JSONObject().apply { put("hintParams", params.toString()) }
        queue.addPopup(HomePageDialogHelper(this, null, json))
        queue.showPopups(this)
    }

    /**
     * 处理返回键
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // First step: when a top bar controller exists and its title is not visible, back only
        // updates the heart-beat flag and returns; the flag is true only if the adapter exists and
        // the current page is the "TAB_HEART_BEAT" index.
        val controller = topBarController
        if (controller != null && !controller.isTitleVisible()) {
            pagerAdapter.run {
                mainViewModel.setHeartBeatShow(
                    this != null && binding.vpContent.currentItem == this.indexOfTab("TAB_HEART_BEAT"))
            }
            return
        }

        // 如果tab没有焦点，尝试重新获取焦点
        if (!binding.hgTitle.hasFocus()) {
            // If the tab row has no focus, back moves focus there; when either request succeeds
            // the press is consumed.
            if (binding.hgTitle.requestFocus() || binding.hgTitle.requestFocusFromTouch()) {
                return
            }
        }
        // If the current page is not the default tab (mainViewModel.tabName), back moves focus to
        // that tab instead of exiting; e.g. default at index 1 while viewing index 3 focuses tab 1
        // and returns.
        val targetIndex = pagerAdapter?.indexOfTab(mainViewModel.tabName)
        if (targetIndex != null) {
            if (binding.vpContent.currentItem != targetIndex) {
                mainViewModel.tabName?.run {
                    changeTab(this, needRefresh = false, true)
                    return
                }
            }
        }
        // Exit path: pause playback, let the base class finish the activity, then end the process.
        val exit: () -> Unit = {
            // 处理退出逻辑
            PlayService.pauseMusic()
            super.onBackPressed()
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
        val dialogData = HomePageDialogHelper.exitPopupData
        val hasCookie = ErrorHandler.hasMusicUCookie()

        // The plain logout-confirm dialog is used when there is no exit popup data or when its
        // showQrCode flag matches the login state (logged in with showQrCode, or logged out
        // without it); e.g. logged in with showQrCode false shows the retention dialog.
        if (dialogData == null || (hasCookie && dialogData.showQrCode) || (!hasCookie && !dialogData.showQrCode)) {
            TvDialogHelper.showLogOutConfirmDialog(this, exit)
        } else {
            TvDialogHelper.showExitRetentionDialog(this, dialogData, {}, exit)
        }
    }

    /**
     * Order matters: binding must be inflated before statusView and tabLayout are built, and
     * handleExternalRequest runs before observeTabData so initialTabCode is ready when
     * onTabDataLoaded reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        IotLogger.Logger.info("neteaseTv", "MainActivity onCreate start")
        Instances.getShared().restart()
        Instances.getShared().logElapsed("LoadingTag", "MainActivity创建")
        super.onCreate(savedInstanceState)
        // parseSendVipScene runs after this so it reads the external fields as they stand after
        // injection.
        KRouter.inject(this)
        IotLogger.Logger.debug(
            "MainActivity",
            "onCreate, externalRequest:$externalUri, tabCode:$initialTabCode, sendVipScene:$sendVipScene"
        )

        parseSendVipScene()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupFirstFrameTracking()

        val headerRoot = binding.statusContainer.root
        val errorView = binding.statusContainer.noResource.root
        statusView = StatusViewController(headerRoot, null, errorView)
        tabLayout = binding.hgTitle

        LoadingActivity.redirectToCalendar(this, false)
        playerViewModel.initNavigator(this)
        // On a cold start a URI whose path contains "homepage/tvmain" only records its tabCode;
        // any other URI is redirected.
        handleExternalRequest(fromNewIntent = false, needRefresh = false)
        observeTabData()
        initDelayedTasks()
        IotLogger.Logger.info("neteaseTv", "MainActivity onCreate end")
    }

    /**
     * The focus listener is removed only in debuggable builds, matching the only case where
     * initDelayedTasks adds it; tab resources are released before super.onDestroy.
     */
    override fun onDestroy() {

        if (AppUtils.isDebuggable()) {
            window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        }
        // 清理ViewPager资源
        releaseTabResources()
        //停止dlna
        DlnaManager.stopContinuePlay()
        //清理缓存
        WhitelistHelper.clearCache()
        super.onDestroy()
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        IotLogger.Logger.info(
            "MainActivity",
            "onGlobalFocusChanged newFocus: $newFocus, oldFocus: $oldFocus"
        )
    }


    /**
     * The player fragment's onKeyDown returns a nullable Boolean; a non-null value, true or false,
     * is returned as is, and null falls through to the base class. onKeyUp below works the same
     * way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        findPlayerFragment()?.let {
            val result = it.onKeyDown(keyCode, event)
            result?.let {
                return result
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        findPlayerFragment()?.let {
            val result = it.onKeyUp(keyCode, event)
            result?.let {
                return result
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Fields from an earlier intent are cleared before injection so they cannot leak into this
     * one; the vip path refreshes the target tab and shows popups, and for logged-out users it
     * runs from either LoginDialog callback, so it proceeds whichever way the dialog closes.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        resetExternalState()
        KRouter.inject(this)
        parseSendVipScene()
        if (sendVipScene != null) {
            val showDialog: () -> Unit = {
                handleExternalRequest(fromNewIntent = true, needRefresh = true)
                showPopupDialogs()
            }
            if (!ErrorHandler.hasMusicUCookie()) {
                LoginDialog.show(
                    supportFragmentManager,
                    {
                        showDialog()
                    }, {
                        showDialog()
                    })
            } else {
                showDialog()
            }
        } else {
            handleExternalRequest(fromNewIntent = true, needRefresh = false)
        }

    }

    /**
     * Setting the class loader lets the bundle resolve app parcelables; a BadParcelableException
     * is printed and swallowed rather than crashing the activity.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.classLoader = MainActivity::class.java.classLoader
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: BadParcelableException) {
            e.printStackTrace()
        }
    }

    /**
     * The heart-beat flag is re-derived from the current page on every resume.
     */
    override fun onResume() {
        super.onResume()
        IotLogger.Logger.info("neteaseTv", "MainActivity onResume start")
        if (firstResume) {
            AppStartLogHelper.logStartCost()
            firstResume = false
        }
        updateHeartBeatState(binding.vpContent.currentItem)
        Looper.myQueue().addIdleHandler { false }
    }

    override fun onStart() {
        IotLogger.Logger.info("neteaseTv", "MainActivity onStart start")
        // The main-page startup stage is recorded before super.onStart.
        ServiceFacade.get(IStartUp::class.java).addStage(
            StageType.MAIN_PAGE.name,
            StageType.MAIN_PAGE
        )
        super.onStart()
        IotLogger.Logger.info("neteaseTv", "MainActivity onStart end")
    }

    /**
     * Uses the player fragment's onTouch result when the fragment exists and returns non-null;
     * otherwise the base class handles the event.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return findPlayerFragment()?.onTouch(event) ?: super.onTouchEvent(event)
    }


    /**
     * Runs only on the first focus gain, recording interactivity and marking a hot boot.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && windowFocusedOnce) {
            windowFocusedOnce = false
            LaunchSpeedTracker.recordModule("home_interactive")
            LaunchSpeedTracker.markHotBoot()
            PatchSafeguard.clearOpenFailure()
            ThreadUtils.postDelayed({ }, 1000)
        }
    }

    /**
     * Always true, since isActivity has a constant getter.
     */
    override fun isActivityPage(): Boolean? {
        return isActivity
    }

    /**
     * Posted so the tab views are laid out and report real x and width; proxies are cleared first
     * so a reload does not stack icons. Tabs without iconDetail or without a matching tab view are
     * skipped. The icon x is tabView.x + width − 36dp, e.g. x 200, width 120 and 36dp = 54px give
     * 266.
     */
    private fun showTabIcons(tabs: List<Tab>) {
        binding.hgTitle.post {
            binding.tabTagContainer.removeAllViews()
            tabBarHelper.clearProxies()
            tabs.forEachIndexed { index, tab ->
                tab.iconDetail?.let { detail ->
                    runCatching { binding.hgTitle.getTabAt(index) }.getOrNull()?.let { tabItem ->
                        val tabView = tabItem.view
                        tabBarHelper.addScrollProxy(
                            binding.tabTagContainer,
                            binding.hgTitle,
                            tabView
                            , detail.iconUrl,
                            detail.width.dp2pxInt(),
                            detail.height.dp2pxInt(),
                            tabView.x + tabView.width - 36.dp2pxFloatInt()
                        )
                    }
                }
            }
        }
    }


    /**
     * Top-level tabs are searched first, then each tab's child nodes; a child match selects its
     * parent page and stores the child code in titleData. With changeFocus only focus moves to the
     * tab view and the pager is not set here. Codes found nowhere go to navigateToTab, which acts
     * only on the three codes it knows.
     */
    private fun changeTab(
        tabCode: String?, needRefresh: Boolean = false, changeFocus: Boolean = false
    ) {
        IotLogger.Logger.info("MainActivity", "changeTab tabCode: $tabCode")
        var index = pagerAdapter?.indexOfTab(tabCode) ?: -1

        // 顶层tab中找不到时，在各tab的子节点中查找
        if (index == -1) {

            val tabList = mainViewModel.getMainTabResponse()?.tabList ?: emptyList()

            for ((tabIndex, item) in tabList.withIndex()) {

                val childTabs = item.nodes
                if (childTabs?.any { it.tabCode == tabCode } == true) {
                    mainViewModel.titleData.value = tabCode
                    index = tabIndex
                    break
                }
            }
        }

        if (index >= 0) {
            if (changeFocus) {
                binding.hgTitle.getTabAt(index)?.view?.requestFocus()
            } else {
                binding.vpContent.setCurrentItem(index, false)
            }
            // A refresh reaches the page only when its fragment is a visible TVHomePageFragment,
            // which gets onTabReselected.
            if (needRefresh && pagerAdapter != null) {
                val fragment = pagerAdapter?.findFragment(
                    binding.vpContent.id, index
                )
                if (fragment != null) {
                    IotLogger.Logger.debug("MainActivity", "onTabClick fragment: $fragment")
                    if (fragment.isVisible && fragment is TVHomePageFragment) {
                        fragment.onTabReselected()
                    }
                }
            }
        } else if (tabCode != null) {
            navigateToTab(this, tabCode)
        }

        IotLogger.Logger.info(
            "neteaseTv", "MainActivity afterCommentCalenderActivity end"
        )
    }

    /**
     * 释放TabLayout和ViewPager相关资源
     */
    private fun releaseTabResources() {
        try {
            // 清理ViewPager资源
            pagerAdapter?.apply {
                clearBackgrounds(binding.vpContent.id)
                clearPrimaryFragment()
            }


            // 清理ViewPager相关引用
            binding.vpContent.adapter = null

            // 清理TabLayout相关引用
            binding.hgTitle.clearOnTabSelectedListeners()

            // 清理适配器引用
            pagerAdapter = null


        } catch (e: Exception) {
            IotLogger.Logger.info(
                "MainActivity", "清理ViewPager资源失败: ${e.message}"
            )
        }
    }

    /**
     * 清除TabLayout中所有Tab标签上的自定义图标
     */
    private fun clearTabDrawables() {
        // Assumes the tab's text sits at child index 1; tabs whose child there is not a TextView,
        // or that cannot be fetched, are skipped. Runs before the search tab is decorated again so
        // an icon from an earlier list does not stay on another tab.
        for (index in 0 until binding.hgTitle.tabCount) {
            // 使用安全访问方式
            val tabItem = runCatching { binding.hgTitle.getTabAt(index) }.getOrNull() ?: continue
            val tabView = tabItem.view
            // 直接访问TextView
            val textView = tabView.getChildAt(1) as? TextView
            if (textView != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

        }
    }

    // 查找心动模式tab对应的、已添加的Fragment
    private fun findHeartBeatFragment(): HeartBeatFragment? {
        // Returns a fragment only when the "TAB_HEART_BEAT" page exists and its fragment is an
        // added HeartBeatFragment; a null adapter gives index −1 and so null.
        val tabs = pagerAdapter
        val tabIndex = tabs?.indexOfTab("TAB_HEART_BEAT")?:-1
        if (tabIndex != -1) {
            // 使用tabPagerAdapter的findFragment方法获取Fragment
            val fragment = pagerAdapter?.findFragment(binding.vpContent.id, tabIndex)
            if (fragment is HeartBeatFragment && fragment.isAdded) {
                return fragment
            }
        }
        return null
    }

    /** The home layout holds no top bar of its own, so the tab helper gets none. */
    private fun getTopBarHelper(): TVTopBarHelper? = null

    /**
     * Null whenever no heart-beat fragment is found, which makes key, touch and message forwarding
     * fall back to the activity.
     */
    private fun findPlayerFragment(): PlayerFragment? {
        return findHeartBeatFragment()?.playerFragment
    }


    /**
     * Queues the home-page dialog and then the update guide; UpdateViewModel comes from this
     * activity's ViewModelStore through NewInstanceFactory, so repeated calls reuse the same
     * instance.
     */
    private fun showPopupDialogs() {
        PopupQueueHelper().apply {
            addPopup(HomePageDialogHelper(this@MainActivity, externalUri, sendVipScene = sendVipScene))
            addPopup(
                UpdateGuide(
                    this@MainActivity,
                    ViewModelProvider(
                        this@MainActivity, ViewModelProvider.NewInstanceFactory()
                    )[UpdateViewModel::class.java]
                )
            )
            showPopups(this@MainActivity)
        }
    }

    /**
     * Called once from onCreate. The exit dialog is scheduled 1 s later only when suppressed;
     * popups come from the update checker's callback when isHuanTv() is true, otherwise after 2 s
     * inside runCatching; header views are set up after 2 s.
     */
    private fun initDelayedTasks() {
        HintSceneManager.configure(InteractRecordDao) { "" }
        // 延迟显示弹窗
        if (HomePageExitDialogHelper.isDialogSuppressed()) {
            handler.postDelayed({
                HomePageExitDialogHelper.scheduleExitDialog(this, handler)
            }, 1000)
        }
        if (isHuanTv()) {
            HuanUpdateChecker(this) { showPopupDialogs() }.registerLifecycleObserver()
        } else {
            handler.postDelayed({ runCatching { showPopupDialogs() } }, 2000)
        }
        handler.postDelayed({
            initHeaderViews()
        }, 2000)

        backgroundJob = (backgroundJob ?: MainBackgroundJob(GlobalScope, this)).also { it.start() }
        if (AppUtils.isDebuggable()) {
            window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        }
        playerViewModel.visibleLiveData
            .observe(this) {
                mainViewModel.setControllerShow(it)
            }
        // 注册页面切换监听器
        binding.vpContent.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The bounds check skips positions past the current tab list; otherwise the gray theme
            // and heart-beat flag follow the selected tab code.
            override fun onPageSelected(position: Int) {
                pagerAdapter?.tabs?.run {
                    if (position >= size) return
                    pageTracker?.updateGrayTheme(this[position].tabCode)
                    updateHeartBeatState(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Each seekPosition update is passed on as the tab color value.
        PlaybackStateSync.seekPosition.observe(this) {
            mainViewModel.setTabColor(it)
        }

        QuickListenManager.stateLiveData.observe(this) {
            mainViewModel.resetConfig()
        }

        // Network hint events show the hint popup with null params, which become "null" in
        // onObjectResolved.
        LiveEvents.NetworkState.hintEvent().observeWithNoStick(this) {
            onObjectResolved(null)
        }

        // Forces a fresh load without preload; its result arrives through the mediator observer
        // set up in observeTabData.
        LiveEvents.NetworkState.tabRefreshEvent().observeWithNoStick(this) {
            mainViewModel.repository.load(cancelPreload = true, forceRefresh = true)
        }
    }


    /**
     * The logo is hidden when isHonorTv() is true; in debuggable builds it becomes focusable and
     * opens TvDeveloperActivity on click. The ICP text is filled asynchronously from the config
     * within lifecycleScope.
     */
    private fun initHeaderViews() {
        val rightIcon = binding.ivHomeLogo
        if (isHonorTv()) {
            rightIcon.visibility = View.GONE
        }
        if (AppUtils.isDebuggable()) {
            rightIcon.isFocusable = true
            rightIcon.setOnClickListener { view ->
                ClickTracker.begin(view)
                TvDeveloperActivity.start(this)
                ClickTracker.end(view)
            }
        }
        val icpCode = binding.icpCode
        ICPRemoteConfig.getConfig({ icpCode.text = it.mainPage }, lifecycleScope)
    }


    /**
     * Success passes payload == true as the drop (refresh) flag to onTabDataLoaded; failure shows
     * the empty state when payload is true and showLoading otherwise. The observer is registered
     * before load so the first result is not missed.
     */
    private fun observeTabData() {
        mainViewModel.repository.mediator.observe(this) { result ->
            if (result.isSuccess) {
                IotLogger.Logger.debug("MainActivity", "load data success: " + result.value)
                onTabDataLoaded(result.value, result.payload == true)
                statusView?.showEmptyState()
            } else if (result.isLoading) {
                statusView?.showLoadingState()
            } else {
                if (result.payload == true) {
                    statusView?.showEmptyState()
                } else {
                    statusView?.showLoading()
                }
                IotLogger.Logger.info(
                    "MainActivity", "load data error: " + result.error
                )
            }
        }
        mainViewModel.repository.load(usePreload = true)
    }

    /**
     * The listener removes itself on the first onPreDraw so first-frame tracking and deferred
     * tasks fire once; returning true lets that frame draw.
     */
    private fun setupFirstFrameTracking() {
        runCatching {
            window.decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    runCatching {
                        window.decorView.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    LaunchSpeedTracker.recordModule("home_first_frame")
                    StartupDeferredTasks.onFirstFrame()
                    return true
                }
            })
        }
    }

    /**
     * Tab数据加载成功回调
     * @param drop 是否为刷新tab
     */
    private fun onTabDataLoaded(response: MainTabResponse?, drop: Boolean) {
        // A null response or an empty tab list is only logged and the current pages stay as they
        // are.
        if (response == null) {
            IotLogger.Logger.info(
                "MainActivity", "Tab load error"
            )
            return
        }
        val list = response.tabList
        if (list.isNullOrEmpty()) {
            IotLogger.Logger.info(
                "MainActivity", "Tab load error"
            )
            return
        }

        // The top bar gets every non-empty response, including refreshes that the next check then
        // skips.
        val controller = topBarController
        if (controller == null) {
            topBarController = MainTopTabHelper(
                this, this, binding, getTopBarHelper(), response, mainViewModel
            )
        } else {
            controller.updateTabResponse(response)
        }

        // On refresh an equal tab list skips rebuilding the adapter and pager.
        if (drop) {
            if (pagerAdapter?.tabs == list) {
                return
            }
        }

        // MainTabCache is disabled whenever "TV_SING_ZONE_CODE" appears as a top-level tab or as a
        // child node.
        MainTabCache.setEnabled(
            !list.any { it.tabCode == "TV_SING_ZONE_CODE" || it.nodes?.any { ti -> ti.tabCode == "TV_SING_ZONE_CODE" } == true })

        // The selected tab code is read from the old adapter before it is replaced, and only on
        // refresh, so the same tab can be restored.
        val currentTabCode = if (drop) {
            pagerAdapter?.tabs?.getOrNull(binding.hgTitle.selectedTabPosition)?.tabCode
        } else {
            null
        }
        pagerAdapter = TabPagerAdapter(supportFragmentManager, list, null)
        binding.vpContent.offscreenPageLimit = 1

        binding.hgTitle.tabSpacing = DisplayUtils.dpToPx(75f)
        binding.hgTitle.setDefaultFakeBold(true)
        binding.hgTitle.setUseDefaultDispatchKeyEvent(true)

        tabScrollHelper = TabFocusListener(binding.hgTitle, binding.vpContent)
        tabScrollHelper?.apply {
            binding.hgTitle.setCustomListener(this)
        }
        binding.hgTitle.setOnTabClickListener(View.OnClickListener { view ->
            ClickTracker.begin(view)
            IotLogger.Logger.debug("MainActivity", "onLoadDataSuccess onTabClick")
            val currentIndex = binding.hgTitle.selectedTabPosition
            if (currentIndex != -1) {
                IotLogger.Logger.debug("MainActivity", "onLoadDataSuccess tab index: $currentIndex")
                pagerAdapter?.run {
                    val fragment = findFragment(binding.vpContent.id, currentIndex)
                    fragment?.apply {
                        IotLogger.Logger.debug("MainActivity", "onTabClick fragment: $fragment")
                        if (isVisible && fragment is TVHomePageFragment) {
                            fragment.onTabReselected()
                        }
                    }
                }

            }
            ClickTracker.end(view)
        })
        // If initialTabCode is only a child node, its parent page's index is used; navigateToTab
        // is called for any unmatched initialTabCode, but acts only for the three codes it
        // handles.
        var index: Int? = pagerAdapter?.indexOfTab(initialTabCode)

        if (index != null && index == -1 && initialTabCode != null) {

            for (i in list.indices) {
                val tab = list[i]
                if (tab.nodes?.any { it.tabCode == initialTabCode } == true) {
                    IotLogger.Logger.debug(
                        "MainActivity",
                        "changeTab fistTabCode: ${tab.tabCode}, " + "tabCode: $initialTabCode"
                    )
                    mainViewModel.titleData.value = initialTabCode
                    index = i
                    break
                }
            }
            initialTabCode?.run {
                navigateToTab(this@MainActivity, this)
            }
        }

        // Falls back to the first tab flagged selected; with none, index stays null and the
        // default below becomes 1.
        if (index == null || index < 0) {
            index = list.indexOfFirst { it.selected }.takeIf { it >= 0 }
        }

        val defaultTabIndex = index ?: 1

        // Starting page: the "TAB_HEART_BEAT" tab only when there is no initialTabCode, the tab
        // exists and quick listen is enabled; a refresh restores the previous tab code or the
        // default. E.g. [search, home, heart beat] with quick listen on and no initial code starts
        // at 2; with an initial code it starts at the default.
        var perverTabIndex = list.indexOfFirst { it.tabCode == "TAB_HEART_BEAT" }
        if (drop && currentTabCode != null) {
            // 刷新时，恢复之前选中的tab
            perverTabIndex =
                pagerAdapter?.indexOfTab(currentTabCode)?.takeIf { it >= 0 } ?: defaultTabIndex
        } else if (initialTabCode != null || perverTabIndex == -1 || !QuickListenPlay.computeQuickListenEnabled()) {
            perverTabIndex = defaultTabIndex
        }

        // On refresh the old adapter is detached before the start item is forced and the new
        // adapter attached.
        if (drop) {
            binding.vpContent.adapter = null
        }
        val forceCurrentItem = binding.vpContent.forceCurrentItem(perverTabIndex)
        binding.vpContent.adapter = pagerAdapter
        // setFirstItem is used only when forceCurrentItem reports false.
        if (!forceCurrentItem) {
            binding.vpContent.setFirstItem(perverTabIndex) // 默认选中tab
        }
        binding.hgTitle.setupWithViewPager(binding.vpContent)
        binding.tabMask.background = maskBackground
        val currentTab = list.getOrNull(perverTabIndex)

        pageTracker = GrayThemeController(this, currentTab?.tabCode)
        // tabName (the page back returns to) and tabId are set only on the first load, so
        // refreshes keep them.
        if (!drop) {
            mainViewModel.run {
                tabName = list.getOrNull(defaultTabIndex)?.tabCode
                tabId = list.getOrNull(perverTabIndex)?.tabCode
            }
        }
        // Runs after setupWithViewPager so the flag matches the page the pager settled on.
        updateHeartBeatState(binding.vpContent.currentItem)
        setupSearchTab()
        showTabIcons(list)

    }


    // 配置搜索Tab
    private fun setupSearchTab() {
        // Posted so the tab views exist; drawables are cleared first, a null adapter ends the
        // setup, and index −1 is still passed to the helper and pager before the view steps are
        // skipped.
        binding.hgTitle.post {
            clearTabDrawables()
            val index = pagerAdapter?.indexOfTab("TAB_SEARCH_CONTENT") ?: return@post
            tabScrollHelper?.setSelectedIndex(index)
            binding.vpContent.ignoredItemIndex = index
            if (index != -1) {
                val tabItem =
                    runCatching { binding.hgTitle.getTabAt(index) }.getOrNull()
                tabItem?.view?.apply {
                    // The search tab is not clickable; Enter or D-pad center on key down, or a
                    // touch up, routes to "tv/search" instead of selecting the page.
                    isClickable = false
                    setOnKeyListener { _, _, event ->
                        if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.action == KeyEvent.ACTION_DOWN) {
                            KRouter.route(UriRequest(this@MainActivity, RouterPathBuilder.build(listOf("tv/search"))))
                            return@setOnKeyListener true
                        }
                        return@setOnKeyListener false
                    }
                    setOnTouchListener { _, event ->
                        when (event.action) {

                            MotionEvent.ACTION_UP -> {
                                KRouter.route(UriRequest(this@MainActivity, RouterPathBuilder.build(listOf("tv/search"))))
                                true
                            }

                            else -> false
                        }
                    }

                    // For non-guests, two copies come from the same constant state and each is
                    // mutated so their tints do not share state: one with a state list of
                    // R.color.wv and R.color.x9 shown beside the text, one tinted R.color.ve; the
                    // helper receives the tinted copy first.
                    if (!TvUtils.isGuest()) {
                        val textView = (getChildAt(1) as? TextView) ?: return@apply
                        val constantState = ContextCompat.getDrawable(
                            this@MainActivity, R.drawable.a2v
                        )?.constantState ?: return@apply

                        val drawable =
                            DrawableCompat.wrap(constantState.newDrawable().mutate()).also {
                                DrawableCompat.setTintList(
                                    it, ColorStateListUtils.createColorStateList(
                                        ContextCompat.getColor(
                                            this@MainActivity, R.color.wv
                                        ), null, null, ContextCompat.getColor(
                                            this@MainActivity, R.color.x9
                                        )
                                    )
                                )
                                textView.compoundDrawablePadding = DisplayUtils.dpToPx(4f)
                                textView.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null, it, null
                                )

                            }

                        val highlightDrawable =
                            DrawableCompat.wrap(constantState.newDrawable().mutate()).also {
                                DrawableCompat.setTint(
                                    it, ContextCompat.getColor(
                                        this@MainActivity, R.color.ve
                                    )
                                )
                            }

                        tabScrollHelper?.setHighlightDrawables(
                            arrayOf(
                                highlightDrawable, drawable
                            )
                        )

                    }
                }
            }
        }
    }

    /**
     * Constant true, returned by isActivityPage.
     */
    protected val isActivity: Boolean
        get() = true

    /**
     * 重置外部请求状态
     */
    private fun resetExternalState() {
        // Clears every field an intent can set so onNewIntent starts from a clean state.
        externalUri = null
        initialTabCode = null
        sendVipScene = null
        pendingExternalNav = false
    }

    /**
     * A null adapter, missing tab list or out-of-range position leaves the flag unchanged;
     * otherwise it is true only for "TAB_HEART_BEAT".
     */
    private fun updateHeartBeatState(position: Int) {


        pagerAdapter?.run {
            val tabCode = tabs?.getOrNull(position)?.tabCode ?: return@run
            mainViewModel.setHeartBeatShow(tabCode == "TAB_HEART_BEAT")
        }
    }


    /**
     * An existing value is kept; a missing parameter or a parse failure leaves null.
     */
    private fun parseSendVipScene() {
        if (sendVipScene == null && externalUri != null) {
            sendVipScene = runCatching {
                Uri.parse(externalUri)?.getQueryParameter("sendVipScene")
            }.getOrNull()
        }
    }

    /**
     * On a new intent a non-blank initialTabCode switches tabs directly; otherwise new intents,
     * and cold starts whose path lacks "homepage/tvmain", redirect the URI. A cold-start URI with
     * that path and tabCode=TAB_MINE only sets initialTabCode to TAB_MINE. externalUri is cleared
     * in every case.
     */
    private fun handleExternalRequest(fromNewIntent: Boolean = false, needRefresh: Boolean = false) {
        IotLogger.Logger.warn(
            "MainActivity",
            "uriRouter externalRequest: $externalUri,  tabCode: $initialTabCode,  fromNewIntent: $fromNewIntent"
        )
        val request = externalUri
        val parse = request?.let { Uri.parse(it) }
        if (!initialTabCode.isNullOrBlank() && fromNewIntent) {
            changeTab(initialTabCode, needRefresh, false)
        } else if ((parse == null || parse.path?.contains("homepage/tvmain") != true) || fromNewIntent) {
            request?.run { UrlRedirector.redirect(this@MainActivity, this) }
        } else {
            initialTabCode = parse.getQueryParameter("tabCode")
        }
        externalUri = null
    }

    companion object {

        /**
         * Only "TAB_ATMOSPHERE", "TAB_SIGN_IN" and "TAB_MINE" navigate; other codes do nothing.
         * The "fromtask" and "taskKey" params are sent only when the context is a ContentItem
         * whose isEnabled is true; for MainActivity that read consumes pendingExternalNav.
         */
        fun navigateToTab(context: Context, tabCode: String) {
            val fromTask = (context as? ContentItem)?.isEnabled == true
            val taskKey = (context as? ContentItem)?.label.orEmpty()
            val params = if (fromTask) {
                mapOf("fromtask" to fromTask.toString(), "taskKey" to taskKey)
            } else {
                null
            }
            when (tabCode) {
                "TAB_ATMOSPHERE" -> UrlRedirector.redirectWithParams(
                    context,
                    "tv/atmosphere",
                    params
                )

                "TAB_SIGN_IN" -> UrlRedirector.redirectWithParams(
                    context,
                    "SignInActivity",
                    params
                )

                "TAB_MINE" -> UrlRedirector.redirectWithParams(
                    context,
                    "tv/mine",
                    params
                )
            }
        }
    }
}
