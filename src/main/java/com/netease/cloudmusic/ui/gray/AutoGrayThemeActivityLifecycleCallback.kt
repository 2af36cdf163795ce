/*
 * Keeps one AutoGrayThemeHelper per activity and asks it to apply or remove the gray theme. A
 * helper is made after onCreate finishes, using the activity's own IGrayChecker if it has one and
 * the shared mChecker otherwise. Activities that bind date changes refresh through their helper's
 * receiver, and the rest refresh on each resume. A RefreshableGrayChecker calls notifyChanged,
 * which refreshes every tracked helper, and subclasses can replace createGrayThemeHelper.
 */
package com.netease.cloudmusic.ui.gray

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.collection.ArrayMap
import kotlin.jvm.JvmField

/**
 * 实际有效的应用灰化生命周期回调的代理类, 用户刷新怎么 [AutoGrayThemeHelper]
 * 可以用自己的策略实现二次定制
 */
open class AutoGrayThemeActivityLifecycleCallback(private val mChecker: IGrayChecker) :
    Application.ActivityLifecycleCallbacks,
    RefreshableGrayChecker.Observer {

    /**
     * Entries are added in onActivityPostCreated and removed in onActivityDestroyed.
     */
    @JvmField
    protected val grayThemeHelpers: MutableMap<Activity, AutoGrayThemeHelper> = ArrayMap()

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    /**
     * 在这里延后刷新;
     */
    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Any failure, creation included, is swallowed, and the activity then stays untracked.
        try {
            val helper = createGrayThemeHelper(activity) ?: return
            // The activity gets the helper before it is stored in the map.
            if (activity is OnAutoGrayThemeHelperCallback) {
                activity.onAutoGrayThemeHelperCreated(helper)
            }
            grayThemeHelpers[activity] = helper
            // Date-bound activities bind the receiver and are refreshed once at once; the others
            // get their first refresh in onActivityResumed.
            if (activity is IGrayDateBindChecker && activity.needDateChangedReceiver()) {
                helper.bindDateChangedReceiver()
                helper.applyOrRemoveGrayTheme()
            }
        } catch (t: Throwable) {
            // 忽略异常
        }
    }


    protected open fun createGrayThemeHelper(activity: Activity): AutoGrayThemeHelper? {
        // Returning null makes onActivityPostCreated stop before storing anything.
        if (activity is INeverGreyPage) return null
        val checker: IGrayChecker = if (activity is IGrayChecker) activity else mChecker
        // The observer is set again for each new helper, so with the shared mChecker it is set
        // once per created activity.
        if (checker is RefreshableGrayChecker<*>) {
            checker.setObserver(this)
        }
        val grayThemeHelper = if (activity is AutoGrayThemeHelperProvider) {
            // 这里允许 Activity 自己提供 AutoGrayThemeHelper
            activity.provideGrayThemeHelper(checker)
        } else {
            AutoGrayThemeHelper(activity.window.decorView, activity, checker)
        }
        return grayThemeHelper
    }

    override fun onActivityResumed(activity: Activity) {
        // 跨天刷新
        if (activity is IGrayDateBindChecker && activity.needDateChangedReceiver()) {
            // 已动态注册跨天监听
        } else {
            // Activities with no helper, such as never-grey pages or failed creations, are skipped
            // by the safe call.
            grayThemeHelpers[activity]?.applyOrRemoveGrayTheme()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        try {
            grayThemeHelpers.remove(activity)?.unbindDateChangedReceiver()
        } catch (t: Throwable) {
            // 忽略异常
        }
    }

    override fun notifyChanged() {
        // Unlike onActivityResumed, this refreshes date-bound activities as well.
        for (entry in grayThemeHelpers) {
            // 出现异常会中断;
            entry.value?.applyOrRemoveGrayTheme()
        }
    }
}
