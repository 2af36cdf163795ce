/*
 * A countdown view that reports to its host player activity when it joins or leaves a window:
 * attach calls notifyPlayerAdded(true) and detach calls it with false, while a host of any other
 * type gets no call.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2

open class ActivityCountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CountDownView(context, attrs) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAdd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onRemove()
    }

    open fun onAdd() {
        (context as? PlayerActivityV2)?.notifyPlayerAdded(true)
    }

    open fun onRemove() {
        (context as? PlayerActivityV2)?.notifyPlayerAdded(false)
    }
}
