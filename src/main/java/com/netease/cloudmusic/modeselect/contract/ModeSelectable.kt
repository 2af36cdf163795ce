package com.netease.cloudmusic.modeselect.contract

import android.view.View

/**
 * A mode-select screen: the view that takes the focus first when it opens, or null for none.
 */
interface ModeSelectable {
    fun getInitialFocusView(): View?
}
