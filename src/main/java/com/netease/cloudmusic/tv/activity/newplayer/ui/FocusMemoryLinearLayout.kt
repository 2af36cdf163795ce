package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import java.util.ArrayList

/**
 * Remembers the last focused child and gives focus back to it when focus enters the layout again.
 */
class FocusMemoryLinearLayout : LinearLayout {
    var mFocusView: View? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        isFocusableInTouchMode = true
        isFocusable = true
    }

    /**
     * Records the focused child while focus is inside. When focus is outside, the layout offers
     * only itself as a target, so a focus search lands here rather than on some child.
     */
    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        if (hasFocus()) {
            mFocusView = focusedChild
        } else if (isFocusable) {
            views.add(this)
            return
        }
        super.addFocusables(views, direction, focusableMode)
    }
    /**
     * Hands focus back to the remembered child; default descendant search is used when no
     * child has been remembered or the remembered child cannot take focus.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) = mFocusView?.requestFocus(direction, previouslyFocusedRect) == true
        || super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
}
