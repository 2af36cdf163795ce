/*
 * Stateless shared focus listener that makes a view's text bold while it holds focus and plain
 * again once focus leaves.
 */
package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

internal object BoldFocusChangeListener : View.OnFocusChangeListener{
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only attach this to TextViews, because any other view type makes this cast throw.
        val tv = v as TextView
        if (hasFocus) {
            tv.typeface = Typeface.DEFAULT_BOLD
        } else {
            tv.typeface = Typeface.DEFAULT
        }
    }
}
