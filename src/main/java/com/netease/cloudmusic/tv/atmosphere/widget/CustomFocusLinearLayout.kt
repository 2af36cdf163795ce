/*
 * A LinearLayout that is focusable itself until focus enters it, and then remembers the child that
 * held focus. While the layout is not focused, addFocusables offers only the layout, so a
 * directional search lands on it. Because descendants are tried first, requestFocus then goes
 * through onRequestFocusInDescendants to the remembered child. Each focus search and key dispatch
 * refreshes the remembered child while focus is inside.
 */
package com.netease.cloudmusic.tv.atmosphere.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import java.util.ArrayList

class CustomFocusLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var mFocusView: View? = null

    init {
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        isFocusableInTouchMode = true
        isFocusable = true
    }

    /**
     * Seeds the memory with child 0, which is null if the layout has no children.
     */
    fun rememberFirstChild() {
        mFocusView = getChildAt(0)
    }

    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        if (hasFocus()) {
            mFocusView = focusedChild
        } else if (isFocusable) {
            views.add(this)
            return
        }
        super.addFocusables(views, direction, focusableMode)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (hasFocus()) {
            mFocusView = focusedChild
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onRequestFocusInDescendants(
        direction: Int,
        previouslyFocusedRect: Rect?,
    ): Boolean {
        // Restore focus to the last focused child if one is remembered
        return mFocusView?.requestFocus(direction, previouslyFocusedRect) == true
            || super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
