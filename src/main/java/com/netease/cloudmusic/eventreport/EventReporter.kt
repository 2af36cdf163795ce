/*
 * Turns an H5 EventInfo into page-view data and passes it to ReferrerTracker, then
 * ReportDispatcher2. An event with an empty code or no view is dropped without any report.
 */
package com.netease.cloudmusic.eventreport

import android.text.TextUtils
import com.netease.cloudmusic.eventreport.context.EventDataBuilder
import com.netease.cloudmusic.exposure.tree.ExposureNode
import com.netease.cloudmusic.report.event.EventInfo
import com.netease.cloudmusic.report.pageview.ReferrerTracker
import com.netease.cloudmusic.report.exposure.ViewActivityUtil

/**
 * Reports events coming from H5 pages.
 */
object EventReporter {
    /**
     * 普通上报事件
     */
    fun reportEvent(eventType: EventInfo, node: ExposureNode?) {
        val eventId = eventType.eventType
        val view = eventType.view
        if (!TextUtils.isEmpty(eventId) && view != null) {
            // A node from the caller takes priority. Otherwise the node is looked up from the
            // view, and a null lookup still builds data, just without a node chain.
            val reportNode = node ?: ViewActivityUtil.findNode(view)
            val data = EventDataBuilder.buildPageViewData(reportNode, eventType)
            ReferrerTracker.track(eventType, data)
            ReportDispatcher2.dispatch(data)
        }
    }
}
