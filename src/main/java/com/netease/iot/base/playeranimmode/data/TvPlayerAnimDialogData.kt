/*
 * The content and styling of the dialog shown when player animation is turned off or on. It holds
 * button texts, focused and unfocused colors as strings, an image URL, a countdown for the right
 * button and a leftUrl. Every field defaults to zero or an empty string.
 */
package com.netease.iot.base.playeranimmode.data

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 播放页动画关闭/开启，弹窗数据
 */
data class TvPlayerAnimDialogData (
    var countDownTime: Int = 0,     // 右边按钮倒计时时间
    var focusColor: String = "",    // 终端获取焦点颜色
    var leftText: String = "",      // 左侧按钮文案
    var normalColor: String = "",   // 终端未获取焦点颜色
    var picUrl: String = "",        // 图片地址
    var rightText: String = "",     // 右侧按钮文案
    var leftUrl: String = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90031698L
    }
}
