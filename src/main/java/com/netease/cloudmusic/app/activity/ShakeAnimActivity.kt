/*
 * Base activity that turns D-pad key-down events into moveFocus calls with the matching
 * View.FOCUS_* direction. This happens only when the normal dispatch has not consumed the key. It
 * also provides lazily loaded shake animations that subclasses play on a view when focus cannot
 * move.
 */
package com.netease.cloudmusic.app.activity

import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.activity.BaseActivity

abstract class ShakeAnimActivity: BaseActivity() {

    /**
     * Loaded on first use and shared by every later shake.
     */
    private var shakeAnimX: Animation? = null
    private var shakeAnimY: Animation? = null

    private fun handleDpadKey(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> return moveFocus(View.FOCUS_DOWN)
                KeyEvent.KEYCODE_DPAD_UP -> return moveFocus(View.FOCUS_UP)
                KeyEvent.KEYCODE_DPAD_LEFT -> return moveFocus(View.FOCUS_LEFT)
                KeyEvent.KEYCODE_DPAD_RIGHT -> return moveFocus(View.FOCUS_RIGHT)
            }
        }
        // Key-up events and non-arrow keys return false.
        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Short-circuit: handleDpadKey runs only when super returns false, so views that consume
        // arrow keys keep them.
        return super.dispatchKeyEvent(event) || handleDpadKey(event)
    }

    abstract fun moveFocus(direction: Int): Boolean

    fun shakeX(v: View?) {
        if (v != null) {
            if (shakeAnimX == null) {
                shakeAnimX =
                    AnimationUtils.loadAnimation(this, R.anim.shake_x)
            }
            // Clearing first restarts the shared animation if the view is already shaking.
            v.clearAnimation()
            v.startAnimation(shakeAnimX)
        }
    }

    fun shakeY(v: View?) {
        if (v != null) {
            if (shakeAnimY == null) {
                shakeAnimY =
                    AnimationUtils.loadAnimation(this, R.anim.shake_y)
            }
            v.clearAnimation()
            v.startAnimation(shakeAnimY)
        }
    }
}
