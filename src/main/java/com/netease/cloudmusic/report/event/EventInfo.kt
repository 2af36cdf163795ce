/*
 * ReportEvent backed by fields: an event id, a weakly held view, page and element path arrays, a
 * refer name, and JSON params exposed as a map.
 */
package com.netease.cloudmusic.report.event

import android.view.View
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

class EventInfo : ReportEvent {
    private var referName: String? = null
    private var eventId: String? = null
    private var pageFlag = false
    private var viewRef // 事件所在的页面节点
            : WeakReference<View>? = null
    private var pageArray // 所在页面路径信息
            : JSONArray? = null
    private var eventArray // 事件所在的控件路径信息
            : JSONArray? = null
    private var params: JSONObject? = null

    override fun getView(): Any? {
        // Requires viewRef to be set; returns null once the view has been garbage collected.
        return viewRef!!.get()
    }

    override fun getEventId(): String? {
        return eventId
    }

    /**
     * Copies params into a LinkedHashMap in the JSONObject's key order. It returns an empty map
     * when params is null.
     */
    override fun getParams(): Map<String, Any> {
        val result: MutableMap<String, Any> = LinkedHashMap()
        if (params != null) {
            val keys = params!!.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = params!!.get(key)
                    result[key] = value
                }
            }
        }
        return result
    }

    override fun isPageView(): Boolean {
        // Counts as a page view when flagged or when the id is "_pv", unless the view is an
        // ignored target.
        return if (pageFlag || "_pv" == eventId) {
            !ReportEvent.isIgnoredTarget(getView())
        } else false
    }

    override fun isIgnored(): Boolean {
        return false
    }

    fun getEventArray(): JSONArray? {
        return eventArray
    }

    fun getPageArray(): JSONArray? {
        return pageArray
    }

    fun getReferName(): String? {
        return referName
    }
}
