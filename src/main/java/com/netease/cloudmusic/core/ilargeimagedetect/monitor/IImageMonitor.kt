package com.netease.cloudmusic.core.ilargeimagedetect.monitor

/**
 * The image monitor service; while its switch is off, image loads are not timed.
 */
interface IImageMonitor {
    val imageMonitorSwitch: Boolean
}
