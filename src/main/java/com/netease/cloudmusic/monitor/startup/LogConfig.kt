/*
 * Report settings: sample names, map key names and an optional fixed sample rate.
 */
package com.netease.cloudmusic.monitor.startup

data class LogConfig(
    val mspm: String = "NativeApplication",
    val type: String,
    val sampleName: String,
    val sampleRate: Double? = null,
    val dataSource: String,
    val dataType: String,
    val dataBody: String
)
