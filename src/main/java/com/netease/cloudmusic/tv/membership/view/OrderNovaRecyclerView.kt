/*
 * A leanback vertical grid that turns dead-end D-pad presses into a shake of the focused item. On
 * key-down, dispatchKeyEvent sends left and right to scrollToView whenever a child has focus. It
 * sends down there only when FocusFinder finds no next view below. scrollToView starts a shake on
 * the main thread and consumes the event; other keys go to the default grid handling. Animators
 * are cancelled when the view leaves the window.
 */
package com.netease.cloudmusic.tv.membership.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderNovaRecyclerView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    VerticalGridView(context, attrs, defStyle) {

    private var forwardAnimator: ObjectAnimator? = null

    private var backwardAnimator: ObjectAnimator? = null


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left and right are consumed whenever a child is focused, so these keys never
                    // move focus from here; the item shakes instead.
                    val focusChild = focusedChild
                    if (focusChild != null) {
                        return scrollToView(focusChild, event)
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val focusChild = focusedChild
                    if (focusChild != null) {
                        return scrollToView(focusChild, event)
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val focusChild = focusedChild
                    // FocusFinder searches only inside this grid, so null means nothing focusable
                    // lies below. If focusChild is also null, scrollToView falls back to the
                    // default handling.
                    val nextFocusView =
                        FocusFinder.getInstance().findNextFocus(this, focusChild, View.FOCUS_DOWN)
                    if (nextFocusView == null) {
                        return scrollToView(focusChild, event)
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Shakes the given view when focus can't move any further, consuming the key event.
     */
    fun scrollToView(view: View?, event: KeyEvent): Boolean {
        if (view != null) {
            // A new shake starts only when none is running, so repeated presses don't stack
            // animations.
            if (forwardAnimator == null || !forwardAnimator!!.isRunning) {
                // Launching on Dispatchers.Main posts the animator's creation and start to a later
                // main-thread pass instead of running them inline.
                CoroutineScope(Dispatchers.Main).launch {
                    forwardAnimator =
                        AnimatorHelper.shakeView(
                            view,
                            true,
                            shakeDistance = ViewUtils.dp2pxFloatInt(2),
                            duration = 500,
                            shakeCount = 3
                        )
                    forwardAnimator?.start()
                }
            }

            // The event counts as handled even while a shake is already running, so the key never
            // falls through.
            return true
        }
        // With no view to shake, the event goes to the grid's default key handling.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Cancelling stops any running shake once the grid leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        backwardAnimator?.cancel()
        forwardAnimator?.cancel()
    }
}
