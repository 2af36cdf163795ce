/*
 * Builds element report records for a view through ElementBuilder. report sets the element id, a
 * policy that defaults to click, and the content id, type, position, name, trace id and algorithm
 * fields. reportClick always uses the click policy and adds the algorithm field only when one is
 * given.
 */
package com.netease.cloudmusic.tv.flags

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.report.ReportPolicy

class ViewReporter {

    companion object {
        /**
         * title and traceId default to null and alg to an empty string; all three are passed to
         * the builder as given.
         */
        fun report(
            view: View,
            viewId: String,
            type: Any,
            position: Any,
            resourceId: Any,
            title: Any? = null,
            traceId: String? = null,
            alg: String = "",
            reportPolicy: ReportPolicy = ReportPolicy.REPORT_POLICY_CLICK
        ) {
            ElementBuilder.newBuilder(view)
                .setElementId(viewId)
                .setPolicy(reportPolicy)
                .createParams()
                .setCid(resourceId)
                .setCtype(type)
                .setPosition(position)
                .setName(title)
                .setTraceId(traceId)
                .setCalg(alg)
        }

        fun reportClick(
            view: View,
            id: String,
            calg: String? = null
        ) {
            val param = ElementBuilder.newBuilder(view)
                .setElementId(id)
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                .createParams()
            // Unlike report, which always sets an algorithm value, a null calg here skips setCalg
            // entirely.
            calg?.let {
                param.setCalg(calg)
            }
        }
    }
}
