/*
 * A toolbar that can stop consuming touches. While skipTouchEvent is true, onTouchEvent returns
 * false and leaves the event unconsumed, so it is passed back up to the parent.
 */
package com.netease.cloudmusic.core.mp.container

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import com.netease.cloudmusic.core.playback.R

class MpToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {
    var skipTouchEvent = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean =
        if (skipTouchEvent) false else super.onTouchEvent(ev)
}
