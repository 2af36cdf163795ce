/*
 * ConstraintLayout that takes over the back key: a back key-down calls handleBackKey and is
 * consumed, and every other event, including the back key-up, follows normal dispatch.
 */
package com.netease.cloudmusic.tv.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.constraintlayout.widget.ConstraintLayout

class CustomConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var handleBackKey: (() -> Unit)? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackKey?.invoke()
                // Returns true even when handleBackKey is null, so the back key-down never reaches
                // children or the activity.
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
