/*
 * FrameLayout with the same back-key rule: a back key-down runs handleBackKey and is consumed,
 * while all other key events, such as the back key-up, go through FrameLayout dispatch.
 */
package com.netease.cloudmusic.tv.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout

class CustomFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var handleBackKey: (() -> Unit)? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackKey?.invoke()
                // The event counts as handled even with no handleBackKey set.
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
