/*
 * Adapts an EventConfig to ReportEvent, reading each property from the config on every access.
 */
package com.netease.cloudmusic.report.event

/**
 * 配置上报事件
 */
internal class ConfiguredReportEvent(private val config: EventConfig) : ReportEvent {

    override val eventId: String
        get() = config.getId()

    override val target: Any?
        get() = config.getTarget()

    override val params: Map<String, Any?>
        get() = config.getParams()

    override val isForceReport: Boolean
        get() = config.isForceReport()

    override val isViewEvent: Boolean
        get() = config.isManualReport()

    /**
     * Valid only when the auto-report flag is set and isTargetAttached is false for the current
     * target.
     */
    override val isValid: Boolean
        get() = config.isAutoReport() && !ReportEvent.isTargetAttached(target)
}
