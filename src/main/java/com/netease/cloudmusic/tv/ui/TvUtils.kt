/*
 * Static helpers for the TV UI: idle-time scheduling, device mode checks, a config-driven brand
 * toast and view tree walking. isRestricted, isGuest and shouldSkipAnimation all derive from the
 * same more-effects preference. checkBrandShowRule stores in TvSpUtils whether the toast was
 * already shown, so repeated calls do not repeat it.
 */
package com.netease.cloudmusic.tv.ui

import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.iot.device.isPlaceholder
import com.netease.cloudmusic.tv.R

private val backgroundColor = android.graphics.Color.parseColor("#393941")

object TvUtils {

@JvmStatic
fun runWhenIdle(handler: MessageQueue.IdleHandler) {
    // On API 21 and above the handler waits until the calling thread's queue goes idle, so that
    // thread needs a Looper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Looper.myQueue().addIdleHandler(handler)
    } else {
        handler.queueIdle()     //only execute callback immediately when API < 21
    }
}

@JvmStatic
fun isRestricted(): Boolean {
    return !isPlaceholder() && !isGuest()
}
@JvmStatic
fun getBackgroundColor() = backgroundColor

@JvmStatic
fun isGuest(): Boolean = !TvSpUtils.isMoreEffects()

@JvmStatic
fun isBelowLollipop(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

/**
 * 检查品牌展示规则配置
 * 支持两种提示模式：
 * 1. once - 仅展示一次
 * 2. everyDay - 按 everyDay 配置的次数展示
 */
@JvmStatic
fun checkBrandShowRule(context: Context) {
    val customConfig = ServiceFacade.get(ICustomConfig::class.java)
    // A missing config service or config yields an empty object; then neither rule matches and
    // nothing is shown.
    val parsed =
        customConfig?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#tv_brand_show_rule")
            ?: JSONObject();
    // The once rule takes precedence over everyDay. It turns off the daily flag, clears the shown
    // record, and posts the toast after 2000 ms only if it was never shown before.
    if (parsed.containsKey("once") && parsed.getBoolean("once")) {
        TvSpUtils.setBrandToastEveryDay(false);
        TvSpUtils.clearBrandToastRecord()
        if (!TvSpUtils.getBrandToastOnce()) {
            ThreadUtils.postDelayed(ToastOnceTask, 2000)
            TvSpUtils.setBrandToastOnce(true);
        }
        return;
    }
    if (parsed.containsKey("everyDay")) {
        TvSpUtils.setBrandToastOnce(false);
        // 获取配置的展示次数
        val showTimes = parsed.getInteger("everyDay")
        val shownCount = TvSpUtils.getBrandToastCount()
        // With everyDay 3, one recorded showing and the flag clear, the toast is posted and the
        // showing is recorded. Within this method, only the once branch resets the flag.
        if (shownCount < showTimes && !TvSpUtils.getBrandToastEveryDay()) {
            ThreadUtils.postDelayed(ToastEveryDayTask, 2000)
            TvSpUtils.setBrandToastEveryDay(true);
            TvSpUtils.recordBrandToastShown()
        }
    }
}

private object ToastEveryDayTask : Runnable {
    override fun run() {
        ToastUtils.showToastResource(R.string.dcv)
    }
}

private object ToastOnceTask : Runnable {
    override fun run() {
        ToastUtils.showToastResource(R.string.dcv)
    }
}


// Visits depth-first, each group before its children. A layout holding two views calls back on the
// layout, then on the first child, then on the second.
@JvmStatic
fun traverseViews(view: View, onTraverChild: (View) -> Unit) {
    if (view is ViewGroup) {
        onTraverChild(view)
        for (i in 0 until view.childCount) {
            val v = view.getChildAt(i)
            traverseViews(v, onTraverChild)
        }
    } else {
        onTraverChild(view)
    }
}

/** Animations are skipped where the device runs without the extra effects. */
@JvmStatic
fun shouldSkipAnimation(): Boolean = isGuest()

/** Calls the callback on each direct child of the group. */
@JvmStatic
fun forEachChildView(group: ViewGroup, onChild: (View) -> Unit) {
    for (i in 0 until group.childCount) {
        onChild(group.getChildAt(i))
    }
}
}
