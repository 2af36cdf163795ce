package com.netease.cloudmusic.network.deteck

import com.netease.cloudmusic.INoProguard

/**
 * The network detection thresholds of the cloud config ("network#detectConfig"), read with
 * fastjson: detection intervals and connect timeout in milliseconds, the failures that end a round,
 * and how many recent requests the health check weighs and how many of them may fail.
 */
class DetectConfig : INoProguard {
    var minDetectInterval: Long = 30_000L
    var maxDetectInterval: Long = 5 * 60_000L
    var connectTimeOutMillis: Int = 5_000
    var failCountLimit: Int = 3
    var maxEvaluateCount: Int = 10
    var maxFailCount: Int = 5
}
