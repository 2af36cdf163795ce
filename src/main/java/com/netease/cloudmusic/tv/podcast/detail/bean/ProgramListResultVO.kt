/*
 * Carries a nullable Program list with asc, count, more and cursor values; every field has a
 * default, so any of them may be omitted.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.Program

data class ProgramListResultVO(
    val programs: List<Program>? = null,
    val asc: Boolean = true,
    val count: Long = 0,
    val more: Boolean = false,
    val cursor: String = "",
) : INoProguard
