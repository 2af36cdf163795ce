/*
 * Routes a report event to EventReporter, first letting the target's view redirect it through a
 * ViewEventTransfer tag, and notifies ReferrerTracker before each report.
 */
package com.netease.cloudmusic.report.event

import com.netease.cloudmusic.report.pageview.ReferrerTracker
import com.netease.cloudmusic.reportcore.view.ViewTagUtil
import com.netease.cloudmusic.reportcore.vtree.AlertExposureHelper
import com.netease.cloudmusic.reportcore.vtree.ViewActivityUtil

/**
 * 事件分发器
 */
internal object EventDispatcher {

    /**
     * 分发事件
     */
    fun dispatch(eventType: ReportEvent) {
        val view = ViewActivityUtil.getView(eventType.target)
        if (view != null) {
            // a view may hand its events over to another view through the transfer tag
            val tag = ViewTagUtil.getTag(view, "view_event_transfer")
            // A tag of any other type, or a transfer that returns null, falls through to reporting
            // the original event.
            var vTag = if (tag is ViewEventTransfer) tag.transfer(view) else null

            if (vTag != null) {
                val transferEvent = TransferEvent(vTag, eventType)
                ReferrerTracker.onReport(transferEvent)
                // The parent is looked up by the transfer result, not by the original view, and a
                // null vTreeMap gives a null parent.
                val parentVTag = AlertExposureHelper.MultiReferProvider.vTreeMap?.treeMap?.get(vTag)
                EventReporter.report(transferEvent, parentVTag)
                return
            }
        }

        ReferrerTracker.onReport(eventType)
        val parentVTag = AlertExposureHelper.MultiReferProvider.vTreeMap?.treeMap?.get(ViewActivityUtil.getView(eventType.target))
        EventReporter.report(eventType, parentVTag)
    }
}
