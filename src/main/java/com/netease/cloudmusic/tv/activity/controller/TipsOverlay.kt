package com.netease.cloudmusic.tv.activity.controller

import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.fadeTo

/**
 * Shows an overlay with a 30-second countdown that dismisses itself when the timer ends or on any
 * key press on the dismiss view. show fades in, focuses that view so it receives keys and starts
 * the timer; dismiss fades out and cancels it.
 */
class TipsOverlay(private val container: ViewGroup) {

    private val dismissView = container.findViewById<TextView>(R.id.anb)

    val countdownView = container.findViewById<TextView>(R.id.ana)

    private val timeoutMillis = 30_000L

    private val tickMillis = 1_000L

    private val countdown = object : CountDownTimer(timeoutMillis, tickMillis) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so 29,999 ms shows "(29)".
            val seconds = (millisUntilFinished / 1000).toInt()
            countdownView.text = "($seconds)"
        }

        override fun onFinish() {
            dismiss()
        }
    }

    init {
        // Returns true for every key, consuming it; only ACTION_DOWN events dismiss.
        dismissView.setOnKeyListener { v, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_DOWN) {
                dismiss()
            }
            true
        }
    }

    /**
     * True while the container's visibility is VISIBLE.
     */
    val isShowing get() = container.visibility == View.VISIBLE

    fun show() {
        container.fadeTo(true, 400, 0, 1f)
        dismissView.requestFocus()
        countdown.start()
    }

    fun dismiss() {
        container.fadeTo(false, 400, 0, 0f)
        countdown.cancel()
    }
}
