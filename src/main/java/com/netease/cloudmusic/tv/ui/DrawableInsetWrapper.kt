/*
 * Wraps a drawable and pushes every bounds it receives outward by inset pixels on each side,
 * logging the bounds before and after. For example, inset 10 turns (0, 0, 100, 50) into (-10, -10,
 * 110, 60).
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapper
import com.netease.cloudmusic.focus.util.FocusLogger

class DrawableInsetWrapper(
        private val inset: Int,
        private val drawable: Drawable,
        wrapped: Drawable?,
        ): DrawableWrapper(wrapped) {
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        FocusLogger.error("setBounds", "left=$left top=$top right=$right bottom=$bottom")
        val l = left - inset
        val t = top - inset
        val r = right + inset
        val b = bottom + inset
        FocusLogger.error("setBounds", "l=$l t=$t r=$r b=$b")
        super.setBounds(l, t, r, b)
    }
}
