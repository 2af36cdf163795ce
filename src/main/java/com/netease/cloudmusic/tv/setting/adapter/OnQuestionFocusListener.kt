package com.netease.cloudmusic.tv.setting.adapter

import android.view.View

/**
 * Told when a question row gains or loses focus, with the row's position.
 */
interface OnQuestionFocusListener {
    fun onItemFocusChange(view: View, hasFocus: Boolean, position: Int)
}
