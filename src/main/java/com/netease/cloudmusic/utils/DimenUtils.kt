package com.netease.cloudmusic.utils

/**
 * dp sizes written as any number, turned to pixels by DisplayUtils' density.
 */
object DimenUtils {

    @JvmStatic
    fun dpToPx(dp: Number): Int = DisplayUtils.dpToPx(dp.toFloat())

    @JvmStatic
    fun dpToPxFloat(dp: Number): Float = DisplayUtils.dpToPxFloat(dp.toFloat())

    @JvmStatic
    fun dp(dp: Number): Int = dpToPx(dp)
}
