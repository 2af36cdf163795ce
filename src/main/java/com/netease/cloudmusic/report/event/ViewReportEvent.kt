/*
 * Wraps a view as a fixed "_ec" view event with no parameters, holding the view weakly so target
 * becomes null after collection.
 */
package com.netease.cloudmusic.report.event

import android.view.View
import java.lang.ref.WeakReference

/**
 * View 上报事件
 */
internal class ViewReportEvent(targetView: View) : ReportEvent {

    private val viewRef: WeakReference<View> = WeakReference(targetView)

    override val eventId: String
        get() = "_ec"

    override val target: Any?
        get() = viewRef.get()

    override val params: Map<String, Any?>
        get() = emptyMap()

    override val isViewEvent: Boolean
        get() = true

    /**
     * Valid only while isTargetAttached is false for the view.
     */
    override val isValid: Boolean
        get() = !ReportEvent.isTargetAttached(target)
}
