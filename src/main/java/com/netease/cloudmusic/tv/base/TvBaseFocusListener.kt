package com.netease.cloudmusic.tv.base

import android.view.View

/**
 * Base of the TV focus listeners: when set to invalidate itself, the view that gains or loses focus
 * is redrawn so its focus styling shows at once.
 */
open class TvBaseFocusListener : View.OnFocusChangeListener {
    private var invalidateSelf = false

    fun setInvalidateSelf(invalidate: Boolean) {
        invalidateSelf = invalidate
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (invalidateSelf) {
            v.invalidate()
        }
    }
}
