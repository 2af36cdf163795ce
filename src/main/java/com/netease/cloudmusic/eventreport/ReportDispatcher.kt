/*
 * Sends one report event to EventSender. `report` delegates to `reportInternal`, which first
 * checks the event id. An event with no view is built without a node. A View, Dialog or Activity
 * target is built from the given node, or from one looked up for that object, and gets referrer
 * data attached before dispatch. Any other target type is dropped.
 */
package com.netease.cloudmusic.eventreport

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.netease.cloudmusic.eventreport.context.EventDataBuilder
import com.netease.cloudmusic.report.pageview.ReferrerTracker
import com.netease.cloudmusic.report.event.ReportEvent
import com.netease.cloudmusic.report.inner.DataReportInner
import com.netease.cloudmusic.report.vtree.ViewActivityUtil
import com.netease.cloudmusic.exposure.tree.ExposureNode

internal object ReportDispatcher {
    private fun isViewOrDialog(o: Any?): Boolean = o is Dialog || o is View
    private fun isReportable(o: Any?): Boolean = isViewOrDialog(o) || o is Activity

    private fun reportInternal(eventType: ReportEvent, node: ExposureNode?) {
        val eventId = eventType.getEventId()
        val obj = eventType.getView()
        if (TextUtils.isEmpty(eventId)) {
            // event id is empty: fail in debug mode, otherwise drop the event
            if (DataReportInner.getInstance().configuration.isDebug) {
                throw IllegalArgumentException("reportEvent, eventId is empty")
            }
            // Outside debug mode the event is dropped without any error.
            return
        }

        // pure event without view
        if (obj == null) {
            val eventData = EventDataBuilder.buildEventData(
                null, eventType
            )
            // For viewless events, referrer data is attached only when the built data has a
            // "_refer_type" entry. A null eventData skips the attach but is still handed to
            // dispatch.
            if (eventData?.data?.get("_refer_type") != null) {
                ReferrerTracker.attach(eventType, eventData)
            }
            EventSender.dispatch(eventData)
            return
        }

        if (!isReportable(obj)) {
            return
        }

        // An explicitly passed node wins; otherwise the node is resolved from the target object.
        val actualNode = node ?: ViewActivityUtil.nodeOf(obj)
        val eventData = EventDataBuilder.buildEventData(actualNode, eventType)
        // Referrer data is attached only when a node was resolved. The event is dispatched either
        // way.
        if (actualNode != null) {
            ReferrerTracker.attach(eventType, eventData)
        }
        EventSender.dispatch(eventData)
    }

    /**
     * 对外统一数据上报接口
     *
     * @param eventType 事件及内容，eventId 不能为空
     * @param node 节点（可空）
     */
    fun report(eventType: ReportEvent, node: ExposureNode?) {
        reportInternal(eventType, node)
    }
}
