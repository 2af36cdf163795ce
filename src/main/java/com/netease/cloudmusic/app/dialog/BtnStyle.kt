/*
 * Holds a dialog button's text size and its width and height in pixels.
 */
package com.netease.cloudmusic.app.dialog

import com.netease.cloudmusic.utils.dp2pxInt

/**
 * Defaults are 16f text and a 142 by 40 dp button, converted to pixels once, when the instance is
 * created.
 */
data class BtnStyle(
    val textSize: Float = 16f,
    val btnWidth: Int = 142.dp2pxInt(),
    val btnHeight: Int = 40.dp2pxInt()
)
