/*
 * Shows subclass content inside a bubble-shaped window whose arrow points at a touch position.
 * showAtPos stores the position and shows the dialog, and onCreateView wraps the content in a
 * BubbleLayout. A one-shot pre-draw listener then calls adjustPos once sizes are measured, so the
 * window moves before it is drawn.
 */
package com.netease.cloudmusic.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.ui.drawable.BubbleDrawable
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.StatusBarUtils

abstract class BubbleDialog : DialogFragment() {

    /**
     * Target [x, y] for the arrow tip, which adjustPos reads as window offsets from the top-left
     * corner.
     */
    private var touchPos = IntArray(2)

    // Places the dialog window relative to the touch position, depending on where the arrow points.
    internal fun adjustPos() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.START or Gravity.TOP)
            val lp = window.attributes
            when (dialogBubbleBuilder.mArrowLocation) {
                BubbleDrawable.ArrowLocation.BOTTOM -> {
                    // Centers the window horizontally on the touch and places it above the touch.
                    // With touch (500, 800), a 200×100 view, a 60px status bar and 15dp = 45px,
                    // the result is x = 400 and y = 800 - 100 - 60 - 45 = 595.
                    lp.x = touchPos[0] - (view?.measuredWidth ?: 0) / 2
                    lp.y = touchPos[1] - (view?.measuredHeight ?: 0) - StatusBarUtils.getStatusBarHeight(window.context) - DisplayUtils.dpToPx(15f)
                }
                else -> {
                }
            }
            window.attributes = lp
        }
    }

    abstract fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return context?.let {
            val content = onCreateViewInner(inflater, container, savedInstanceState)
            val frame = BubbleLayout(it, dialogBubbleBuilder).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(content)
            }
            frame.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    adjustPos()
                    frame.viewTreeObserver.removeOnPreDrawListener(this)
                    // Returning false cancels this draw, so the bubble first appears at its new
                    // position; removing the listener keeps later redraws from moving it again.
                    return false
                }
            })
            frame
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        dialog?.window?.let {
            // A transparent background and no dimming leave only the bubble visible.
            it.setBackgroundDrawable(ColorDrawable(0))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    fun showAtPos(pos: IntArray, fragmentManager: FragmentManager?, tag: String?) {
        // Any position that does not have exactly two elements is ignored. A dialog that is
        // already added is dismissed first, so it reopens at the new spot.
        if (pos.size == 2) {
            touchPos = pos
            if (isAdded) {
                dismiss()
            }
            fragmentManager?.apply {
                show(this, tag)
            }
        }
    }

    /**
     * Builds a new builder on every access. The default puts the arrow at bottom center, which is
     * the only arrow location that adjustPos repositions for.
     */
    open val dialogBubbleBuilder: BubbleDrawable.Builder
        get() {
            val builder = BubbleDrawable.Builder()
            builder.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM
            builder.arrowCenter = true
            return builder
        }
}
