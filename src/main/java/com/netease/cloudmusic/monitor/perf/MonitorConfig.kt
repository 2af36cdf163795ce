package com.netease.cloudmusic.monitor.perf

import com.netease.cloudmusic.INoProguard

/**
 * Remote "monitor#config" settings; fields left out of the config keep their defaults.
 */
class MonitorConfig : INoProguard {
    var startUpSampleRate: Double = 1.0
}
