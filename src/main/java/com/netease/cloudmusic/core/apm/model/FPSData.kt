package com.netease.cloudmusic.core.apm.model

/**
 * One frame of an FPS report: when it started and how long the UI thread spent on it, in nanos.
 */
class FPSData {
    var frameStartNanos: Long = 0L
    var frameDurationUiNanos: Long = 0L
}
