/*
 * Reports click events by building event data for an exposure node, letting ReferrerTracker see
 * it, and dispatching it through ReportDispatcher2. reportViewClick finds the node from the
 * event's view, while reportViewClickWithNode takes the node directly. In debug mode, both log the
 * event code before building anything.
 */
package com.netease.cloudmusic.eventreport

import android.view.View
import com.netease.cloudmusic.eventreport.context.EventDataBuilder
import com.netease.cloudmusic.exposure.tree.ExposureNode
import com.netease.cloudmusic.report.event.ReportEvent
import com.netease.cloudmusic.report.pageview.ReferrerTracker
import com.netease.cloudmusic.report.inner.DataReportInner
import com.netease.cloudmusic.reportcore.log.Logger
import com.netease.cloudmusic.report.exposure.ViewActivityUtil

/**
 * Reports view click events.
 */
object ViewClickReporter {

    private fun reportViewClickEvent(eventType: ReportEvent, view: View) {
        if (DataReportInner.getInstance().isDebug) {
            Logger.debug("ViewClickReport", "onViewClickEvent: eventType : ${eventType.eventType}")
        }
        // A view with no exposure node reports nothing. A null result from buildEventData (a
        // dropped event) is still handed to track and dispatch.
        val node = ViewActivityUtil.findNode(view)
        node?.let {
            val eventData = EventDataBuilder.buildEventData(it, eventType)
            ReferrerTracker.track(eventType, eventData)
            ReportDispatcher2.dispatch(eventData)
        }
    }

    /**
     * 上报点击事件
     */
    fun reportViewClick(eventType: ReportEvent) {
        val view = eventType.view
        // Only a View instance is reported; null or any other object is ignored.
        if (view is View) {
            reportViewClickEvent(eventType, view)
        }
    }

    /**
     * 上报指定节点的点击事件
     * @param eventType 事件类型
     * @param vTreeNode 被点击的节点
     */
    fun reportViewClickWithNode(eventType: ReportEvent, vTreeNode: ExposureNode) {
        if (DataReportInner.getInstance().isDebug) {
            Logger.debug("ViewClickReport", "viewClickEventWithNode: eventType : ${eventType.eventType}")
        }
        val eventData = EventDataBuilder.buildEventData(vTreeNode, eventType)
        ReferrerTracker.track(eventType, eventData)
        ReportDispatcher2.dispatch(eventData)
    }
}
