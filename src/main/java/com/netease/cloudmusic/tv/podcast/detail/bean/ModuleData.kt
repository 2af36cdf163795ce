/*
 * Immutable module entry holding an integer type code and its data as a string.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class ModuleData(
    val type: Int = 0,
    val data: String = ""
) : INoProguard
