/*
 * Pairs an unlockCode string with an unlocked Int, defaulting to empty and zero.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class UnlockInfoVO(
    val unlockCode: String = "",
    val unlocked: Int = 0
) : INoProguard
