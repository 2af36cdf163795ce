/*
 * Routes a view's focus changes and its hover enter and exit events into one callback, so hover
 * acts like focus.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import android.view.MotionEvent
import android.view.View

fun View.setTvOnFocusAndHoverListener(focusChange: (hasFocus: Boolean, view: View) -> Unit) {
    setOnFocusChangeListener { v, hasFocus ->
        focusChange(hasFocus, v)
    }
    setTvOnHoverListener(focusChange)
}

fun View.setTvOnHoverListener(focusChange: (hasFocus: Boolean, view: View) -> Unit) {
    setOnHoverListener { v, event ->
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER -> focusChange(true, v)
                MotionEvent.ACTION_HOVER_EXIT -> focusChange(false, v)
            }
        }
        // Returning false leaves the hover event unconsumed, so other hover handling still runs.
        false
    }
}
