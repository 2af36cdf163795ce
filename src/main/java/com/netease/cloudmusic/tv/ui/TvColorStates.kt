/*
 * Builds a ColorStateList for TV focus: the focused color, then the selected color if one is
 * given, then the default for every other state.
 */
package com.netease.cloudmusic.tv.ui

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

//创建颜色的选择器
class TvColorStates {

    companion object {

        fun createColorStateList(
            @ColorInt default: Int,
            @ColorInt focused: Int,
            @ColorInt selected: Int? = null
        ): ColorStateList {
            val states = mutableListOf<IntArray>()
            val colors = mutableListOf<Int>()

            // 聚焦状态（优先级最高）
            states.add(intArrayOf(android.R.attr.state_focused))
            colors.add(focused)

            // 选中状态（可选）
            selected?.let {
                states.add(intArrayOf(android.R.attr.state_selected))
                colors.add(it)
            }

            // 默认状态
            states.add(intArrayOf())
            colors.add(default)

            return ColorStateList(
                states.toTypedArray(),
                colors.toIntArray()
            )
        }

    }
}
