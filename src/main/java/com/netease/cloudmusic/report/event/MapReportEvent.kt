/*
 * Reports a plain id with a parameter map and no target; null params read as an empty map.
 */
package com.netease.cloudmusic.report.event

/**
 * Map 上报事件
 */
internal class MapReportEvent(
    private val eventIdValue: String,
    private val paramMap: Map<String, Any?>?
) : ReportEvent {

    override val eventId: String
        get() = eventIdValue

    override val params: Map<String, Any?>
        get() = paramMap.orEmpty()

    /**
     * Only the "_ai" id counts as valid.
     */
    override val isValid: Boolean
        get() = eventIdValue == "_ai"

    override val target: Any?
        get() = null

    override val isViewEvent: Boolean
        get() = false
}
