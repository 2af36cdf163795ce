package com.netease.cloudmusic.app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import com.netease.cloudmusic.tv.widgets.MainColorListener

/**
 * Lays out and colours a screen's top bar: its padding and size follow [TopBarStyle], its
 * children that listen for the main colour get the colour data, and it can be shown or hidden.
 */
class TVTopBarHelper(private val bar: ViewGroup) {

    data class TopBarStyle(
        val horizontalPadding: Int,
        val width: Int,
        val height: Int,
        val avatarSize: Int,
        val focusRoundWidth: Int,
        val focusSpread: Int,
        val margin: Int,
        val showSearchRemindText: Boolean
    )

    fun setTopBarStyle(style: TopBarStyle) {
        bar.setPadding(style.horizontalPadding, bar.paddingTop, style.horizontalPadding, bar.paddingBottom)
        bar.children.forEach { child ->
            child.layoutParams = child.layoutParams?.apply {
                width = style.width
                height = style.height
            }
            (child.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = style.margin
        }
        bar.requestLayout()
    }

    fun setColorData(data: MainColorListener.ControllerColorData?) {
        if (data == null) return
        bar.children.forEach { child: View -> (child as? MainColorListener)?.changeMainColor(data) }
    }

    fun setTopBarVisible(visible: Boolean) {
        bar.isVisible = visible
    }
}
