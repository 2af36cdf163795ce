/*
 * Sets up each app process: it publishes a static instance, works out which kind of process is
 * running, starts a shared background looper and runs module initialisation. After that it
 * performs the one-time startup load, either at once or later when the permission state allows.
 * attachBaseContext runs first and sets instance. onCreate then loads a native library, classifies
 * the process and creates GlobalHandler before anything that may need it. doLoad has two guards:
 * the withPermission flag stops repeat calls on this object, and LoadingState.isLoaded/markLoaded
 * keeps module setup and StartupTask from running twice.
 */
package com.netease.cloudmusic.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.HandlerThread
import android.os.Process
import com.netease.cloudmusic.ModuleInitializer
import com.netease.cloudmusic.app.startup.StartupTask
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundNotifier
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.tv.helper.TvAppInitializer
import com.netease.cloudmusic.utils.CommonUtils
import com.netease.cloudmusic.utils.EarlyInitUtils
import com.netease.nis.bugrpt.user.ReLinker
import timber.log.Timber

open class NMTVApplication : Application(), AppGroundListener, com.netease.cloudmusic.common.framework2.loading.Loadable, com.netease.cloudmusic.common.AppProcessInfo {

    /**
     * 当前app所属进程类型
     *
     *
     * @see MAIN
     *
     * @see CORE
     *
     * @see VIEWER
     *
     * @see OTHER
     */
    fun progressType(): Int {
        // Returns the type set in onCreate; before onCreate runs, it is the MAIN default.
        return mProcess
    }
    /**
     * Assigned once in onCreate and passed to StartupTask by doLoad, so a doLoad call before
     * onCreate would fail on this uninitialised lateinit.
     */
    @Volatile
    private lateinit var mGlobalHandler: GlobalHandler
    /**
     * Becomes true at the end of the first doLoad, after which doLoad returns at once.
     */
    private var withPermission = false

    private var mProcess = MAIN
        set(value) {
            Timber.d("mProcess被赋值 $mProcess")
            field = value
        }


    fun getApp(): Application {
        return this
    }

    override fun appProgressName(): String {
        // The main process gives "process1" and the core process "process5".
        return "process$mProcess"
    }

    override fun isMainAppProgress(): Boolean {
        return mProcess == MAIN
    }

    /**
     * 应用从后台切回前台时触发的回调函数
     */
    override fun onAppForegroundWithMultiProcess() {
        AppGroundNotifier.notifyForeground(this)
    }

    /**
     * 应用从前台切换至后台时触发的回调
     */
    override fun onAppBackgroundWithMultiProcess() {
        AppGroundNotifier.notifyBackground(this)
    }

    override fun onAppForeground(toActivity: Activity?) {
    }

    override fun onAppBackground(fromActivity: Activity?) {
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set here, before onCreate, so instance can be read as soon as the base context is
        // attached.
        instance = this
        ApplicationWrapper.getInstance().attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        ReLinker.loadLibrary(this, "poison");
        // Computed before any module initialisation so that the wrapper and mProcess already agree
        // when modules run.
        ApplicationWrapper.getInstance().process =
            generateProcess()
        mProcess = ApplicationWrapper.getInstance().process
        val handlerThread = HandlerThread("GlobalHandlerThread")
        handlerThread.start()
        // Read after start(), because a HandlerThread has a looper only once it runs; getLooper
        // waits until the looper is ready.
        val handlerThreadLooper = handlerThread.looper
        mGlobalHandler =
            GlobalHandler(handlerThreadLooper)
        ModuleInitializer.initOnCreate(this)
        // Loads now unless a permission is both required and still pending; in that case loading
        // waits for a later doLoad call.
        if (!com.netease.cloudmusic.common.framework2.loading.LoadingState.isPermissionRequired() || !com.netease.cloudmusic.common.framework2.loading.LoadingState.isPermissionPending()) {
            doLoad()
        }
        TvAppInitializer.init(applicationContext)
    }

    /**
     * Finds this pid among the running processes, scanning from the end of the list. A name with a
     * colon is classed by suffix, e.g. "pkg:core" gives CORE (5), "pkg:viewer" gives VIEWER (4),
     * "pkg:browser" gives BROWSER (2) and any other suffix gives OTHER (100). A name without a
     * colon gives MAIN (1). A missing pid, a null list or any thrown error also gives OTHER.
     */
    private fun generateProcess(): Int {
        try {
            val pid = Process.myPid()
            val manager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = manager.runningAppProcesses
            // A null list gives the empty range -1 downTo 0, so the !! below is only reached when
            // the list is non-null.
            for (i in (runningAppProcesses?.size ?: 0) - 1 downTo 0) {
                val runningAppProcessInfo = runningAppProcesses!![i]
                if (runningAppProcessInfo.pid == pid) {
                    if (runningAppProcessInfo.processName.contains(":")) {
                        if (runningAppProcessInfo.processName.endsWith("core")) {
                            //core process sub name
                            return CORE
                        } else if (runningAppProcessInfo.processName.endsWith("browser")) {
                            return BROWSER
                        } else if (runningAppProcessInfo.processName.endsWith("viewer")) {
                            return VIEWER
                        } else {
                            //other process
                            return OTHER
                        }
                    } else {
                        //main process
                        return MAIN
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return OTHER
    }


    override fun doLoad() {
        if (withPermission) {
            return
        }
        if (CommonUtils.needsEarlyInit()) {
            EarlyInitUtils.init()
        }
        // The shared loading state, not the withPermission flag, decides whether module setup and
        // StartupTask run, so they run at most once.
        if (!com.netease.cloudmusic.common.framework2.loading.LoadingState.isLoaded()) {
            initModulesAfterPermissionAgree()
            // Needs mGlobalHandler, which onCreate sets before its own doLoad call.
            StartupTask(this, mGlobalHandler).execute()
            com.netease.cloudmusic.common.framework2.loading.LoadingState.markLoaded()
        }
        withPermission = true
    }

    /**
     * 统一在这个方法里初始化项目使用的组件
     */
    protected open fun initModulesAfterPermissionAgree() {
        ModuleInitializer.initAfterPermissionAgree(this)
    }

    companion object {
        /**主进程*/
        const val MAIN = 1
        /**浏览器进程*/
        const val BROWSER = 2
        /**播放组件*/
        const val VIDEO = 11
        /**核心服务*/
        const val CORE = 5
        /**图片查看进程*/
        const val VIEWER = 4
        /**其他进程*/
        const val OTHER = 100
        /**
         * Set in attachBaseContext; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: NMTVApplication private set
    }
}
