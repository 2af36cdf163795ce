/*
 * Wraps a SelectFlipper and drives it with an auto-flip timer and D-pad paging. The timer task
 * runs only while the window is visible, start() has been called and isUserPresent is set.
 * updateRunning2 matches isRunning to that condition by posting or removing the task, and it
 * restarts the countdown after a manual flip. Left and right keys page the focused flipper, and
 * any flip is ignored while its animator runs. Focus changes set the border alpha and reset item
 * state. setDolbyData stops the timer, swaps the data, then starts it again.
 */
package com.netease.cloudmusic.tv.dolbyregion.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.netease.cloudmusic.iot.binding.SelectFlipperBinding
import com.netease.cloudmusic.tv.topvideo.ui.AnimatedFadeLayout
import com.netease.cloudmusic.tv.topvideo.ui.SelectFlipper
import com.netease.cloudmusic.utils.IotLogger

class SelectFlipperWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val TAG = "SelectFlipperWrapper"
    private val binding: SelectFlipperBinding
    /**
     * Delay in milliseconds between automatic flips, and also the wait after a manual flip.
     */
    private var flipIntervalMs = 6000L
    /**
     * When true, onAttachedToWindow calls start(), so the timer begins as soon as the view is
     * attached and visible.
     */
    private var startOnAttach = true

    init {
        binding = SelectFlipperBinding.inflate(LayoutInflater.from(context), this)
        binding.flipper.run {
            setOnFocusChangeListener { v, hasFocus ->
                if (v !is SelectFlipper) {
                    return@setOnFocusChangeListener
                }
                if (hasFocus) {
                    v.setBorderAlpha(AnimatedFadeLayout.MAX_ALPHA)
                } else {
                    v.setBorderAlpha(AnimatedFadeLayout.MIN_ALPHA)
                }

                // While a flip animation is running, the item reset is posted 400 ms later instead
                // of being applied at once.
                if (checkAnimatorRunning()) {
                    v.postDelayed(FlipRunnable(v), 400)
                } else {
                    v.initItemStatus()
                }
            }
        }
    }

    private fun checkAnimatorRunning() = binding.flipper.animatorIsRunning

    private class FlipRunnable constructor(val view: View) : Runnable {
        /**
         * runCatching swallows any failure, including a failed cast, and the empty run block makes
         * the result Unit.
         */
        override fun run() = runCatching { (view as SelectFlipper).initItemStatus() }.run { }
    }

    private var isVisible = false
    private var isStarted = false
    private var isUserPresent = true
    private var isRunning = false

    private fun updateRunning2(isReset: Boolean) {
        // Example: visible, started and user present with isRunning false gives running true, so
        // the task is posted and isRunning becomes true.
        val running = isVisible && isStarted && isUserPresent
        if (isReset) {
            // Restarts the countdown to the next flip after a manual flip
            if (running && running == isRunning) {
                removeCallbacks(updateTask)
                postDelayed(updateTask, flipIntervalMs)
            }
        } else if (running != isRunning) {
            if (running) {
                postDelayed(updateTask, flipIntervalMs)
            } else {
                removeCallbacks(updateTask)
            }
            isRunning = running
        }
        IotLogger.LogUtils.log(TAG, "updateRunning() mVisible=$isVisible, mStarted=$isStarted, mUserPresent=$isUserPresent, mRunning=$isRunning")
    }

    private val updateTask: Runnable = object : Runnable {
        override fun run() {
            // The isRunning check stops a task that fires after a stop from flipping or
            // rescheduling itself.
            if (isRunning) {
                showNext()
                postDelayed(this, flipIntervalMs)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event goes straight to the superclass.
        event ?: return super.dispatchKeyEvent(event)

        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            // Only while the flipper holds focus are left and right consumed by returning true, so
            // focus does not move sideways.
            if (focusedChild == binding.flipper) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    showPrevious()
                    updateRunning2(true)
                    return true

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    showNext()
                    updateRunning2(true)
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun showNext() {
        // Next uses a left flip and previous a right flip; each call returns early while an
        // animation runs, so that key press is dropped.
        if (checkAnimatorRunning()) {
            return
        }
        binding.flipper.startLeftFlip()
    }

    override fun getAccessibilityClassName(): CharSequence {
        return SelectFlipperWrapper::class.java.name
    }

    fun showPrevious() {
        if (checkAnimatorRunning()) {
            return
        }
        binding.flipper.startRightFlip()
    }

    fun start() {
        isStarted = true
        updateRunning2(false)
    }

    fun stop() {
        isStarted = false
        updateRunning2(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (startOnAttach) {
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing isVisible stops the timer; isStarted is kept, so a later attach and visibility
        // change can resume it.
        isVisible = false
        updateRunning2(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        isVisible = visibility == View.VISIBLE
        updateRunning2(false)
    }

    fun setDolbyData(data: List<Any>) {
        // stop() removes any pending flip before the data changes, and start() posts it again with
        // a full interval.
        stop()
        binding.flipper.setDolbyData(data)
        start()
    }
}
