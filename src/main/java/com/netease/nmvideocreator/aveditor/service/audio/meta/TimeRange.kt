/*
 * Time span stored as duration and start, with end derived as their sum.
 */
package com.netease.nmvideocreator.aveditor.service.audio.meta

import java.io.Serializable

data class TimeRange(var duration: Long = 0, var start: Long = 0) : Serializable {
    val end: Long
        get() = start + duration
}
