/*
 * Compares the player service's current play type with an expected value, giving type 3 its own
 * null result.
 */
@file:JvmName("PlayTypeCheck")

package com.netease.cloudmusic.audio.player

import android.content.Context
import com.netease.cloudmusic.service.PlayService

/**
 * @return 当前播放类型为3时返回null，当前播放类型与expect不同时返回true，相同时返回false
 */
fun checkPlayType(context: Context, expect: Int): Boolean? {
    val curType = PlayService.getPlayType()
    if (curType == 3) {
        return null
    } else if (curType != expect) {
        return true
    }
    return false
}
