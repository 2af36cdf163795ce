/*
 * Keeps, per activity, a list of alert views and a top-view slot, holding both activities and
 * views only weakly. Views are added once and removed by identity, and reads sort the stored list
 * in place by each view's alert priority, lowest first.
 */
package com.netease.cloudmusic.viewexposure.alert

import android.app.Activity
import android.view.View
import com.netease.cloudmusic.reportcore.data.ViewTagUtil
import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal class AlertViewRegistry {
    private val alertViewsByActivity = WeakHashMap<Activity, MutableList<WeakReference<View>>>()
    private val topViewByActivity = WeakHashMap<Activity, WeakReference<View>?>()

    fun addAlertView(activity: Activity, alertView: View) {
        val alertViews = alertViewsByActivity.getOrPut(activity) { mutableListOf() }
        // A view already in the list is skipped, so repeated exposure calls for one view leave one
        // entry.
        if (alertViews.none { it.get() == alertView }) {
            alertViews.add(WeakReference(alertView))
        }
    }

    fun removeAlertView(activity: Activity, alertView: View) {
        alertViewsByActivity[activity]?.let { list ->
            val index = list.indexOfFirst { it.get() === alertView }
            if (index >= 0) list.removeAt(index)
        }
    }

    /**
     * Returns the stored list itself, so callers removing from it change the registry; an unknown
     * activity gets a new empty list that is not stored.
     */
    fun getAlertViews(activity: Activity?): MutableList<WeakReference<View>> {
        if (activity == null) return mutableListOf()
        val alertViews = alertViewsByActivity[activity] ?: mutableListOf()
        if (alertViews.size > 1) {
            alertViews.sortWith(PriorityComparator())
        }
        return alertViews
    }

    fun getTopAlertView(activity: Activity?): View? {
        if (activity == null) return null
        return topViewByActivity[activity]?.get()
    }

    fun clear(activity: Activity?) {
        alertViewsByActivity.remove(activity)
        topViewByActivity.remove(activity)
    }

    /**
     * 按 view_alert_priority 升序排列；
     * 未设置则默认 0。
     */
    internal class PriorityComparator : Comparator<WeakReference<View>> {
        override fun compare(o1: WeakReference<View>, o2: WeakReference<View>): Int {
            // A missing or non-Int priority counts as 0, so priorities 2, unset and -1 sort as -1,
            // unset, 2.
            val p1 = (ViewTagUtil.getViewParam(o1.get(), "view_alert_priority") as? Int) ?: 0
            val p2 = (ViewTagUtil.getViewParam(o2.get(), "view_alert_priority") as? Int) ?: 0
            return p1.compareTo(p2)
        }
    }
}
