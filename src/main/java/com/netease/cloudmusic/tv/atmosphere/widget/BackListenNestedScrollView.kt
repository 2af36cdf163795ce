/*
 * A NestedScrollView with TV key handling. A Back key-down that reaches it moves focus to a chosen
 * view and smooth-scrolls to the top, and the event is consumed. A Down key-down goes straight to
 * the focused view when that view has id hu, skipping the scroll view's own handling. All other
 * keys behave as usual. Two flags can turn off the top or bottom fading edge.
 */
package com.netease.cloudmusic.tv.atmosphere.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.core.widget.NestedScrollView as BaseNestedScrollView
import com.netease.cloudmusic.tv.R

class BackListenNestedScrollView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseNestedScrollView(
    context,
    attributeSet,
    defStyleAttr
) {

    var mShowFadingTop = true
    var mShowFadingBottom = true
    /**
     * The view to focus when returning to the top; if it is null, only the scroll happens.
     */
    var focusedViewWhenToTop: View? = null

    fun focusAndScrollToTop() {
        focusedViewWhenToTop?.requestFocus()
        smoothScrollTo(0, 0)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the down action of Back is consumed here; the matching up event still goes to
        // super.
        return if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            focusAndScrollToTop()
            true
        } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Let the focused view with this id handle the down key itself
            val focusedView = findFocus()
            // Sending the event straight to the focused view skips NestedScrollView's arrow-key
            // scrolling; if that view returns false, the event counts as unhandled.
            return if (focusedView != null && focusedView.id == R.id.hu) {
                focusedView.dispatchKeyEvent(event)
            } else {
                super.dispatchKeyEvent(event)
            }
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Returning 0 hides the fade; super's strength is used only while the flag is true.
     */
    override fun getTopFadingEdgeStrength(): Float {
        return if (mShowFadingTop) super.getTopFadingEdgeStrength() else 0f
    }

    override fun getBottomFadingEdgeStrength(): Float {
        return if (mShowFadingBottom) super.getBottomFadingEdgeStrength() else 0f
    }
}
