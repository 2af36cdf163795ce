package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout

/**
 * The frame round a page's select panel (the list the page picks from): onFocusPass tells when the
 * focus passes into or out of it.
 */
class TvFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TvFocusFrameLayout(context, attrs) {

    /** The panel counts as open while the focus is inside it. */
    fun isSelectPanelOpen(): Boolean = hasFocus()
}
