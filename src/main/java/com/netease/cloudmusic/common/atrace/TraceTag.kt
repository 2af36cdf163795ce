package com.netease.cloudmusic.common.atrace

/**
 * The system trace categories the trace monitor can record, with the platform's bit values.
 */
class TraceTag {
    companion object {
        val TRACE_TAG_GRAPHICS: Long = 1L shl 1
        val TRACE_TAG_INPUT: Long = 1L shl 2
        val TRACE_TAG_VIEW: Long = 1L shl 3
        val TRACE_TAG_ACTIVITY_MANAGER: Long = 1L shl 6
    }
}
