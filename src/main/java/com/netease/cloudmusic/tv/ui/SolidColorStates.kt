/*
 * Wraps one color in a ColorStateList that returns it for every view state.
 */
package com.netease.cloudmusic.tv.ui

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

//生成统一颜色的的颜色选择器
object SolidColorStates {

    fun createSolidColorState(@ColorInt color: Int): ColorStateList {
        return ColorStateList.valueOf(color)
    }


}
