package com.netease.cloudmusic.common.meta

/**
 * What the trace monitor records: on release builds too or not, the main thread only, the trace
 * categories (TraceTag bits) and where the trace files go ("" for the default place).
 */
data class TraceConfig(
    val enableInRelease: Boolean,
    val mainThreadOnly: Boolean,
    val tags: Int,
    val outputDir: String
)
