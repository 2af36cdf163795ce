/*
 * Changes how a NovaRecyclerView handles up and down D-pad presses. On key down it asks
 * FocusFinder for the next focusable view that way within this list. If one exists, or no child
 * holds focus, normal dispatch runs. Otherwise focus stays put, the focused child is shaken at a
 * list edge, and the key is consumed. Each shake animator is kept so a running shake is not
 * restarted, and both are cancelled on detach.
 */
package com.netease.cloudmusic.tv.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.utils.ViewUtils
import org.renrevo.android.nova.widget.NovaRecyclerView

class TvNovaRecyclerView<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : NovaRecyclerView<T>(context, attrs, defStyle) {

    private var topAnimator: ObjectAnimator? = null
    private var bottomAnimator: ObjectAnimator? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            var next: View? = null
            val focus = focusedChild
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                try {
                    next = when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> FocusFinder.getInstance()
                            .findNextFocus(this, focus, View.FOCUS_UP)

                        KeyEvent.KEYCODE_DPAD_DOWN -> FocusFinder.getInstance()
                            .findNextFocus(this, focus, View.FOCUS_DOWN)

                        else -> null
                    }
                } catch (e: Exception) {
                }

                // A search that threw leaves next null and is handled like reaching an edge.
                if (next == null && focus != null) {
                    focus.requestFocus()
                    // The edge comes from scroll state alone. A list that cannot scroll down gets
                    // the downward shake whichever key was pressed. One that can scroll both ways
                    // gets no shake but still consumes the key.
                    if (!canScrollVertically(1)) {
                        if (bottomAnimator == null || bottomAnimator?.isRunning != true) {
                            bottomAnimator =
                                AnimatorHelper.shakeView(focus, true, ViewUtils.dp2pxFloatInt(2), 500L, 3)
                            bottomAnimator?.start()
                        }
                    } else if (!canScrollVertically(-1)) {
                        if (topAnimator == null || topAnimator?.isRunning != true) {
                            topAnimator = AnimatorHelper.shakeView(
                                focus, true, ViewUtils.dp2pxFloatInt(2) * -1f, 500L, 3
                            )
                            topAnimator?.start()
                        }
                    }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        topAnimator?.cancel()
        bottomAnimator?.cancel()
    }
}
