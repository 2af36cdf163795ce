package com.netease.cloudmusic.common.framework2.base

import android.view.ViewGroup

/**
 * StatusStyle 状态样式
 * @property textRes Int
 * @property textColor Int
 * @property minHeight Int
 * @property imageRes Int
 * @property imageTopMargin Int
 * @property imageWidth Int
 * @property imageHeight Int
 */
class StatusStyle(val textColor: Int, private val textRes: Int, val minHeight: Int = 0, val imageRes: Int = 0, val imageTopMargin: Int = 0, val imageWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT, val imageHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * This returns a string resource id, passed to TextView.setText(Int). textColor is also a
     * resource id, resolved through getColor.
     */
    fun getText(): Int {
        return textRes
    }
}
