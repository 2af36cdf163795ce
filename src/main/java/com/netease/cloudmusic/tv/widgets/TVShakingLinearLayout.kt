/*
 * Intercepts left and right D-pad presses and, when the focused descendant has nowhere further to
 * go in that direction, shakes it sideways and consumes the key. dispatchKeyEvent asks the focused
 * view's focusSearch for the next target, and only a null result or the view itself triggers the
 * shake. All other keys and actions fall through to default dispatch, as does focus on the view
 * with id hu.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.utils.DimenUtils

class TVShakingLinearLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // keep focus
            val currentFocus = findFocus()
            // The view with id R.id.hu never shakes; its presses always get normal dispatch.
            if (currentFocus != null && currentFocus.id != R.id.hu) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val next = currentFocus.focusSearch(View.FOCUS_LEFT)
                    // A null result or the same view means focus cannot move left, so the press is
                    // consumed to keep focus in place.
                    if (next == null || next == currentFocus) {
                        // Passes -2 dp in pixels, 500 and 3; the negative sign pairs with left,
                        // while the right branch passes +2 dp.
                        AnimatorHelper.shakeView(currentFocus, false, DimenUtils.dpToPxFloat(-2), 500, 3)
                            .start()
                        return true
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val next = currentFocus.focusSearch(View.FOCUS_RIGHT)
                    if (next == null || next == currentFocus) {
                        AnimatorHelper.shakeView(currentFocus, false, DimenUtils.dpToPxFloat(2), 500, 3)
                            .start()
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            }
            return super.dispatchKeyEvent(event)
        }

        return super.dispatchKeyEvent(event)
    }
}
