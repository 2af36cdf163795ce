package com.netease.cloudmusic.network.deteck

import com.netease.cloudmusic.INoProguard

/**
 * The traffic limits of the cloud config ("network#networkTrafficConfig"), read with fastjson: each
 * pair is a time window in minutes and the traffic allowed in it.
 */
class NetworkTrafficTraceConfig : INoProguard {
    var traceConfigs: MutableList<NetworkTrafficTracePair> = mutableListOf()
}
