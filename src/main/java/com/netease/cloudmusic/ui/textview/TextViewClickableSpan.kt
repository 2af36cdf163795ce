package com.netease.cloudmusic.ui.textview

/**
 * A clickable span of a text view that is told while it is pressed, to draw itself highlighted.
 */
interface TextViewClickableSpan {
    fun setClicked(clicked: Boolean)
}
