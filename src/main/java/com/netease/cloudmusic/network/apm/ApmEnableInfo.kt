/*
 * Holds an enable flag and an optional list of blacklisted strings.
 */
package com.netease.cloudmusic.network.apm

import com.netease.cloudmusic.INoProguard

class ApmEnableInfo : INoProguard {
    var enable = false
    var blackList: List<String>? = null
}
