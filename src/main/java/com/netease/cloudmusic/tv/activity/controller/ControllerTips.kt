/*
 * Shows one-time remote-control hint bubbles above views inside a ConstraintLayout. Callers
 * register tips under string keys with addTip, and showNextTip walks them in insertion order. It
 * shows the first tip whose key is not yet recorded in the "TIP_FILE" preferences and whose anchor
 * view is visible, then records that key so the tip never shows again. showTip builds a black
 * rounded TextView and a triangle pointer and constrains both above the anchor through a cloned
 * ConstraintSet. It removes them after 5 seconds and notifies the optional callback on show and
 * hide.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.cloudmusic.utils.dp2pxInt

/**
 * 遥控器功能提示
 */
class ControllerTips(val container: ViewGroup) {

    /**
     * Shown flags are booleans in the named preferences "TIP_FILE", keyed by tip key; a key never
     * written reads as false.
     */
    companion object TipStore {
        const val TIP_KEY_KSONG = "KSONG"
        /**
         * Side value for right alignment; any other value passed to addTip aligns the bubble to
         * the left.
         */
        const val RIGHT = 2

        fun isTipShown(tipKey: String): Boolean {
            return CommonPreferenceUtils.getNamedPreferences("TIP_FILE").getBoolean("${tipKey}", false)
        }

        fun markTipShown(tipKey: String) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following isTipShown already sees true.
            CommonPreferenceUtils.getNamedPreferences("TIP_FILE").edit().putBoolean("${tipKey}", true).apply()
        }

        /**
         * Gets true right after a tip's views are laid out, and false when the 5-second timer
         * starts removing them.
         */
        interface TipCallback {
            fun onVisibilityChanged(visible: Boolean)
        }
    }

    /**
     * @param height 弹出提示的高度
     * @param width 弹出提示的宽度
     * @param callback 展示/消失的回调
     */
    fun addTip(view: View, tip: String, side: Int, key: String, width: Int, height: Int, callback: TipStore.TipCallback? = null) {
        // Re-adding an existing key replaces the entry but keeps its original position in the
        // LinkedHashMap, so its priority in showNextTip does not change.
        pendingTips[key] = ControllerTip(view, tip, side, width, height, callback)
    }

    /**
     * Shows at most one tip per call; entries stay in the map after showing and are skipped later
     * through their stored flag.
     */
    fun showNextTip() {
        // Nothing from this queue appears until the KSONG tip has been marked shown elsewhere.
        if (!isTipShown(TIP_KEY_KSONG)) {
            return
        }
        for (tip in pendingTips) {
            // A tip whose anchor is not VISIBLE is skipped but left pending, so a later call can
            // still show it.
            if (!isTipShown(tip.key) && tip.value.view.visibility == View.VISIBLE) {
                showTip(tip.value.view, tip.value.tip, tip.value.side, tip.value.width, tip.value.height, tip.value.callback)
                // The flag is stored when the tip appears, not when it disappears, so a second
                // call during the 5 seconds moves on to the next tip.
                markTipShown(tip.key)
                break
            }
        }
    }

    /**
     * Insertion order is the priority order that showNextTip uses.
     */
    private val pendingTips = linkedMapOf<String, ControllerTip>()
    private val handler = Handler()

    private fun showTip(view: View, tip: String, side: Int, width: Int, height: Int, callback: TipStore.TipCallback?) {
        val constraintSet = ConstraintSet()
        // The container must be a ConstraintLayout or this cast throws. Cloning copies the
        // existing children's constraints, so applyTo below keeps them instead of clearing them.
        constraintSet.clone(container as ConstraintLayout)
        val textView = TextView(container.context)
        textView.id = View.generateViewId()
        textView.textSize = 18f
        textView.text = tip
        textView.setTextColor(Color.WHITE)
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.gravity = Gravity.CENTER
        val bgDrawable = GradientDrawable()
        bgDrawable.setColor(Color.BLACK)
        bgDrawable.cornerRadius = 12.dp2pxFloatInt()
        textView.background = bgDrawable

        val triangle = View(container.context)
        // Generated ids are needed because ConstraintSet addresses views only by id; the anchor
        // view also needs a real id for the connects below.
        triangle.id = View.generateViewId()
        triangle.background = ResourceHelper.getDrawable(R.drawable.a2n)
        container.addView(triangle)
        constraintSet.constrainWidth(triangle.id, 24.dp2pxInt())
        constraintSet.constrainHeight(triangle.id, 14.dp2pxInt())
        // The left and right connects to the anchor centre the 24dp pointer over it, and the
        // bottom connect places it 6dp above the anchor's top.
        constraintSet.connect(triangle.id, ConstraintSet.LEFT, view.id, ConstraintSet.LEFT)
        constraintSet.connect(triangle.id, ConstraintSet.RIGHT, view.id, ConstraintSet.RIGHT)
        constraintSet.connect(triangle.id, ConstraintSet.BOTTOM, view.id, ConstraintSet.TOP)
        constraintSet.setMargin(triangle.id, ConstraintSet.BOTTOM, 6.dp2pxInt())

        container.addView(textView)
        constraintSet.constrainWidth(textView.id, width)
        constraintSet.constrainHeight(textView.id, height)
        // The bubble's edge lines up with the pointer's edge, and the posted runnable then shifts
        // it 46dp further out through translationX, which leaves the constraints unchanged.
        if (side == RIGHT) {
            constraintSet.connect(textView.id, ConstraintSet.RIGHT, triangle.id, ConstraintSet.RIGHT)
            textView.post(ShiftRightRunnable(textView))
        } else {
            constraintSet.connect(textView.id, ConstraintSet.LEFT, triangle.id, ConstraintSet.LEFT)
            textView.post(ShiftLeftRunnable(textView))
        }
        constraintSet.connect(textView.id, ConstraintSet.BOTTOM, view.id, ConstraintSet.TOP)
        // The 20dp margin equals the pointer's 6dp gap plus its 14dp height, so the bubble's
        // bottom meets the pointer's top.
        constraintSet.setMargin(textView.id, ConstraintSet.BOTTOM, 20.dp2pxInt())
        constraintSet.applyTo(container as ConstraintLayout)

        callback?.onVisibilityChanged(true)

        handler.postDelayed(object : Runnable {
            override fun run() {
                // When either view is not on screen, the fade is skipped and both views are
                // removed at once.
                if (triangle.isShown && textView.isShown) {
                    triangle.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction {
                            container.removeView(triangle)
                        }
                    textView.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction {
                            container.removeView(textView)
                        }
                } else {
                    container.removeView(triangle)
                    container.removeView(textView)
                }
                // In the animated branch this fires as the 300ms fade begins, before the views are
                // actually removed.
                callback?.onVisibilityChanged(false)
            }
        }, 5000L)
    }


    /**
     * Holds a registered tip's arguments until showNextTip shows it.
     */
    class ControllerTip(
        val view: View,
        val tip: String,
        val side: Int,
        val width: Int,
        val height: Int,
        val callback: TipStore.TipCallback?
    )

    /**
     * Pushes the right-aligned bubble 46dp to the right of the pointer's right edge.
     */
    private class ShiftRightRunnable(private val textView: TextView) : Runnable {
        override fun run() {
            textView.translationX = 46.dp2pxFloatInt()
        }
    }

    /**
     * Mirror of ShiftRightRunnable: moves the left-aligned bubble 46dp to the left.
     */
    private class ShiftLeftRunnable(private val textView: TextView) : Runnable {
        override fun run() {
            textView.translationX = (-46).dp2pxFloatInt()
        }
    }
}
