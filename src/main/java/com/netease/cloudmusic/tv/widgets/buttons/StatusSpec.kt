package com.netease.cloudmusic.tv.widgets.buttons

import androidx.annotation.ColorInt

/**
 * Colours of a two-text button in one state (see bindStatus): both texts, then the background.
 */
class StatusSpec(
    @ColorInt private val firstTextColor: Int,
    @ColorInt private val secondTextColor: Int,
    @ColorInt private val bgColor: Int,
) {
    fun getFirstTextColor() = firstTextColor

    fun getSecondTextColor() = secondTextColor

    fun getBgColor() = bgColor
}
