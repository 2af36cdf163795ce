/*
 * A NovaRecyclerView that remembers its last focused child, gives focus back to it when
 * re-entered, and shakes that child when a D-pad press can go no further. While the list holds
 * focus, addFocusables records the focused child. When the list lacks focus, addFocusables offers
 * the list itself as the only focusable. onRequestFocusInDescendants then sends incoming focus to
 * the recorded child if it is still a direct child. dispatchKeyEvent lets the default handling run
 * first and acts only on key-down events that handling did not consume.
 */
package com.netease.cloudmusic.tv.membership.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.utils.ViewUtils
import org.renrevo.android.nova.widget.NovaRecyclerView

class TvVipProductNovaRecyclerView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NovaRecyclerView<T>(context, attrs, defStyle) {
    /**
     * Set by addFocusables while the list has focus. It may still point to a view that is no
     * longer a child, which is why onRequestFocusInDescendants checks its parent.
     */
    var mFocusView: View? = null
    override fun addFocusables(
        views: ArrayList<View?>,
        direction: Int,
        focusableMode: Int
    ) {
        // While focused, the current child is saved and the normal child search still runs, so
        // moves inside the list work as usual.
        if (hasFocus()) {
            mFocusView = focusedChild
        } else if (isFocusable) {
            views.add(this)
            return
        }
        super.addFocusables(views, direction, focusableMode)
    }

    private var forwardAnimator: ObjectAnimator? = null
    private var backwardAnimator: ObjectAnimator? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Default handling comes first, and a consumed event returns at once. Only events it
        // leaves unconsumed reach the shake logic below.
        val ret = super.dispatchKeyEvent(event)
        if (ret) {
            return ret
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val focusChild = focusedChild
                    val nextFocusView: View? = try {
                        // An exception from the focus search is treated as having no next view.
                        FocusFinder.getInstance().findNextFocus(this, focusChild, View.FOCUS_DOWN)
                    } catch (e: Exception) {
                        null
                    }
                    // With no view below, the press hit an edge, and requestFocus keeps focus on
                    // the current child.
                    if (nextFocusView == null && focusChild != null) {
                        focusChild.requestFocus()
                        // If the list cannot scroll down, it is at the bottom and the child shakes
                        // by +2dp. If it can scroll down but not up, it is at the top and shakes
                        // by -2dp. If it can scroll both ways, nothing shakes, but the event is
                        // still consumed.
                        if (!canScrollVertically(1)) {
                            // A new animator is created only when the previous one is not running,
                            // so holding the key doesn't restart the shake.
                            if (forwardAnimator == null || !forwardAnimator!!.isRunning) {
                                forwardAnimator = AnimatorHelper.shakeView(
                                    focusChild,
                                    true,
                                    shakeDistance = ViewUtils.dp2pxFloatInt(2),
                                    duration = 500,
                                    shakeCount = 3
                                )
                                forwardAnimator?.start()
                            }
                        } else if (!canScrollVertically(-1)) {
                            if (backwardAnimator == null || !backwardAnimator!!.isRunning) {
                                backwardAnimator =
                                    AnimatorHelper.shakeView(
                                        focusChild,
                                        true,
                                        shakeDistance = ViewUtils.dp2pxFloatInt(2) * -1f,
                                        duration = 500,
                                        shakeCount = 3
                                    )
                                backwardAnimator?.start()
                            }
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val focusChild = focusedChild
                    if (focusChild != null) {
                        focusChild.requestFocus()
                        // Left reuses forwardAnimator, the same animator as the bottom edge, so a
                        // running shake from either case blocks the other.
                        if (forwardAnimator == null || !forwardAnimator!!.isRunning) {
                            forwardAnimator = AnimatorHelper.shakeView(
                                focusChild,
                                true,
                                shakeDistance = ViewUtils.dp2pxFloatInt(2),
                                duration = 500,
                                shakeCount = 3
                            )
                            forwardAnimator?.start()
                        }
                        // Consumed, so focus does not leave the list to the left.
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val focusChild = focusedChild
                    val nextFocusView: View? = try {
                        FocusFinder.getInstance().findNextFocus(this, focusChild, View.FOCUS_UP)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
        // ret is false here, so any key not handled above is reported as not consumed.
        return ret
    }


    /**
     * Cancelling both animators stops any shake still running when the list leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        backwardAnimator?.cancel()
        forwardAnimator?.cancel()
    }

    override fun onRequestFocusInDescendants(
        direction: Int,
        previouslyFocusedRect: Rect?
    ): Boolean {
        val focusView = mFocusView
        // The identity check on parent skips a saved view that is no longer this list's direct
        // child. The default search then picks a child instead.
        return if (focusView != null && focusView.parent === this &&
            focusView.requestFocus(direction, previouslyFocusedRect)
        ) {
            true
        } else {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }
}
