/*
 * Serializable subtitle color as four float channels, all zero by default, mapped one-to-one onto
 * the SDK's NeAVColor.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.netease.avsdk.type.NeAVDataType
import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 字幕的颜色
 */
data class NMCTextColor(
    var red: Float = 0f,
    var green: Float = 0f,
    var blue: Float = 0f,
    var alpha: Float = 0f) : Serializable, INoProguard {
    /**
     * Passes the channels in red, green, blue, alpha order.
     */
    fun toSDKColor(): NeAVDataType.NeAVColor {
        return NeAVDataType.NeAVColor(red, green, blue, alpha)
    }
}
