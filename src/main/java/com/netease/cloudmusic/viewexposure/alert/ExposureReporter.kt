/*
 * Records alert views in a shared registry as they gain or lose exposure, and purges entries when
 * an activity is cleared. A change from setViewExposed waits until the view has been drawn, then
 * adds or removes the view under its resolved activity. When the cleared activity is itself an
 * alert activity, its views are also removed from its host activity's list and AlertExposureHelper
 * is told that host's alert views changed.
 */
package com.netease.cloudmusic.viewexposure.alert

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import com.netease.cloudmusic.datareport.app.AppEventReporter
import com.netease.cloudmusic.reportcore.data.ViewTagUtil
import com.netease.cloudmusic.reportcore.util.ViewDrawUtil
import com.netease.cloudmusic.reportcore.viewexposure.AlertExposureHelper
import com.netease.cloudmusic.reportcore.viewexposure.ViewActivityUtil
import java.lang.ref.WeakReference

/**
 * 内部工具类，用于正确处理 View 曝光时序。
 */
internal object ExposureReporter {

    private val registry = AlertViewRegistry()

    fun getAlertViews(activity: Activity?): List<WeakReference<View>> =
        registry.getAlertViews(activity)

    fun getTopAlertView(activity: Activity?): View? =
        registry.getTopAlertView(activity)

    fun clearActivity(activity: Activity?) {
        registry.clear(activity)
        if (ViewTagUtil.isAlertActivity(activity)) {
            val topActivity = AppEventReporter.getInstance().getHostActivity(activity)
            // This is the registry's own list, so removing through the iterator edits the host's
            // stored entries; only views whose context is the closing activity are dropped.
            registry.getAlertViews(topActivity).apply {
                val iterator = this.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().get()?.context == activity) {
                        iterator.remove()
                    }
                }
            }
            AlertExposureHelper.onAlertViewsChanged(topActivity)
        }
    }

    fun setViewExposed(view: View, isExposed: Boolean) {
        whenDrawn(view) { trackAlertView(view, isExposed) }
    }

    private fun trackAlertView(view: View, isExposed: Boolean, ) {
        // Views with no resolvable activity are ignored.
        val activity = ViewActivityUtil.getActivity(view) ?: return
        if (isExposed) {
            registry.addAlertView(activity, view)
        } else {
            registry.removeAlertView(activity, view)
        }
    }

    /**
     * An already drawn view runs the block at once; otherwise it runs once on the next pre-draw,
     * and detaching first cancels it so no listener stays behind. Each listener unregisters both,
     * which is why attachListener is lateinit and captured before it is assigned.
     */
    private fun whenDrawn(view: View, block: () -> Unit) {
        if (ViewDrawUtil.isViewDrawn(view)) {
            block()
            return
        }

        lateinit var attachListener: View.OnAttachStateChangeListener
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                block()
                view.viewTreeObserver.removeOnPreDrawListener(this)
                view.removeOnAttachStateChangeListener(attachListener)
                // Returning true lets the pending draw go ahead.
                return true
            }
        }
        view.viewTreeObserver.addOnPreDrawListener(listener)
        attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) {
                view.viewTreeObserver.removeOnPreDrawListener(listener)
                view.removeOnAttachStateChangeListener(this)
            }
        }
        view.addOnAttachStateChangeListener(attachListener)
    }
}
