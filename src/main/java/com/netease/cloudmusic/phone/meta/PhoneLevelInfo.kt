/*
 * Mutable holder for a cpu name with mHz and ram values, empty or zero by default.
 */
package com.netease.cloudmusic.phone.meta

import com.netease.cloudmusic.INoProguard

data class PhoneLevelInfo(
    var cpuName: String = "",
    var mHz: Int = 0,
    var ram: Int = 0
) : INoProguard
