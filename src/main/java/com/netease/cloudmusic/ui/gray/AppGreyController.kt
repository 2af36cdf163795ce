/*
 * Applies or removes a gray theme on activity windows according to a GreySetting parsed from
 * custom config. Lifecycle callbacks track the foreground activity and run checkIfChangeGrey on
 * create and resume. A date listener and a config-change broadcast receiver re-run the check later
 * for that activity; the receiver first merges a freshly parsed setting into the lazy one. Until
 * mGreySetting has been built once, the first read is moved to an IO coroutine, and after that
 * checks run directly. mGreyPages remembers which activities are grayed, so the theme is applied
 * or removed only once per change.
 */
package com.netease.cloudmusic.ui.gray

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.listener.DateChangeListener
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.AppUtils
import app.dialog.core.gray.GrayThemeHelper
import debug.log.DebugLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class AppGreyController(private val app: Application, private val appKey: String, private val configKey: String) :
    Application.ActivityLifecycleCallbacks {
    /**
     * Set on resume and cleared on pause, so date and config events only re-check an activity in
     * the foreground; when it is null, checkIfChangeGrey returns at once.
     */
    private var mCurrentActivity: Activity? = null
    /**
     * Keys are activities whose window is currently grayed, each mapped to the helper that grayed
     * it.
     */
    private val mGreyPages: HashMap<Activity, GrayThemeHelper> = HashMap()

    /**
     * Set inside the lazy initializer after the setting is built; the main thread reads it to know
     * whether touching mGreySetting would parse config right there.
     */
    @Volatile
    private var mGreySettingInit = false
    /**
     * Built on first access; later config changes update this same instance through copyFrom
     * instead of replacing it.
     */
    internal val mGreySetting: GreySetting by lazy {
        val ret = refreshGreySetting()
        log("AppGreyController", "init: $ret")
        mGreySettingInit = true
        ret
    }

    init {
        // The log line reads mGreySetting, so a date change can be what first builds the setting.
        ServiceFacade.get(IAppGlobalEventManager::class.java).addDateListener(object : DateChangeListener {
            override fun onDateChange() {
                log("AppGreyController", "onDateChange: $mGreySetting")
                checkIfChangeGrey(mCurrentActivity)
            }
        })
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                if (intent.action == "com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE") {
                    val newSetting = refreshGreySetting()
                    // Merges into the existing instance, so a reference already captured by a
                    // pending coroutine sees the new values.
                    mGreySetting.copyFrom(newSetting)
                    checkIfChangeGrey(mCurrentActivity)
                    log("AppGreyController", "settingChange: $newSetting")
                }
            }
        }, IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE"))
    }

    @MainThread
    private fun checkIfChangeGrey(activity: Activity?) {
        if (activity == null) return
        // Such pages are neither grayed nor un-grayed here.
        if (activity is INeverGreyPage) {
            log("AppGreyController", "INeverGreyPage: $activity")
            return
        }
        // 第一次刷新
        try {
            // Before the first build, reading mGreySetting would parse config on the main thread;
            // the else branch moves that first read to IO.
            if (mGreySettingInit) {
                log("AppGreyController", "checkIfChangeGrey Main: $activity")
                checkIfChangeGreyInner(mGreySetting, activity)
            } else {
                // Only an AppCompatActivity offers lifecycleScope, so before initialization any
                // other activity gets no check; the coroutine is also cancelled if the activity's
                // lifecycle ends first.
                val activityCompat = activity as? AppCompatActivity
                activityCompat?.lifecycleScope?.launch(Dispatchers.IO) {
                    log("AppGreyController", "checkIfChangeGrey IO: $activity")
                    val greySetting = mGreySetting
                    // Window changes go back to the main thread, matching checkIfChangeGreyInner's
                    // @MainThread rule.
                    withContext(Dispatchers.Main) {
                        log("AppGreyController", "checkIfChangeGrey Main: $activity")
                        checkIfChangeGreyInner(greySetting, activity)
                    }
                }
            }
        } catch (t: Throwable) {
            // 忽略异常
        }
    }

    @MainThread
    internal fun checkIfChangeGreyInner(greySetting: GreySetting, activity: Activity) {
        // The containsKey checks make repeat calls harmless: a grayed page gets no second helper,
        // and a page that is not grayed gets no removal.
        if (greySetting.needGrey(activity)) {
            // 需要置灰
            if (!mGreyPages.containsKey(activity)) {
                // 需要置灰
                val grayThemeHelper = GrayThemeHelper()
                mGreyPages[activity] = grayThemeHelper
                grayThemeHelper.applyGrayTheme(activity.window)
            }
        } else {
            // 需要去掉灰色
            if (mGreyPages.containsKey(activity)) {
                // The same helper that applied the theme is the one asked to remove it.
                val grayThemeHelper = mGreyPages.remove(activity)
                grayThemeHelper?.removeGrayTheme(activity.window)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // An event that arrives between this pause and the next resume does nothing.
        mCurrentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
        checkIfChangeGrey(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        checkIfChangeGrey(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Drops the entry without calling removeGrayTheme, so the map holds no destroyed
        // activities.
        mGreyPages.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    internal fun log(tag: String, info: String) {
        if (AppUtils.isDebuggable()) {
            // Output happens only in debuggable builds.
            DebugLogger.outputLog("Tag:$tag$ --> $info")
        }
    }

    /**
     * Reads the config for appKey and configKey with an empty JSONObject as default, turns it back
     * into a string and parses it with Moshi; a null result or any exception yields a default
     * GreySetting.
     */
    private fun refreshGreySetting(): GreySetting {
        return try {
            val settingStr = ServiceFacade.get(ICustomConfig::class.java)
                .getAppCustomConfig(appKey, JSONObject(), configKey).toJSONString()
            val greySetting =
                MoshiProvider.getMoshi().adapter(GreySetting::class.java).fromJson(settingStr) ?: GreySetting()
            log("AppGreyController", "new setting: $greySetting")
            greySetting
        } catch (t: Throwable) {
            t.printStackTrace();
            GreySetting()
        }
    }
}
