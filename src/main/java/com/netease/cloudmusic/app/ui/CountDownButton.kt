/*
 * A button that counts down from a configured number of seconds, showing its idle label followed
 * by the remaining seconds and restoring the label at the end. startCountdown creates and starts a
 * timer, and resetCountdown stops it without notifying anyone. A single optional listener receives
 * each tick and the finish.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import com.netease.cloudmusic.iot.AttrIdTable
import com.netease.cloudmusic.tv.R

/**
 * 包含倒计时效果的button
 */
class CountDownButton(context: Context, attrs: AttributeSet) : TVButton(context, attrs) {
    private var totalSeconds = 60
    private var countDownTimer: CountDownTimer? = null
    private var listener: CountDownListener? = null
    private var idleText: CharSequence? = null
    private var countdownText: CharSequence? = null

    init {
        val array = context.obtainStyledAttributes(attrs, AttrIdTable.countDownButton)
        // Reads index 0 of the styled attribute set, defaulting to 60 seconds.
        totalSeconds = array.getInt(0, 60)
        array.recycle()
        idleText = context.getString(R.string.b8s)
        countdownText = "$idleText ${totalSeconds}s"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so it no longer updates a view that has left the window.
        resetCountdown()
    }

    fun resetCountdown() {
        countDownTimer?.cancel()
        text = idleText
    }

    //开始计时
    fun startCountdown() {
        // Cancelling first keeps only one timer running, so a restart begins again from the full
        // duration.
        countDownTimer?.cancel()
        countDownTimer =
            object : CountDownTimer(1000L * totalSeconds, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the fraction, e.g. 4500 ms left shows "4s".
                    text = "$idleText ${millisUntilFinished / 1000}s"
                    listener?.onTick2(millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    text = idleText
                    // 在时间结束时做一些事情
                    listener?.onFinish()
                }
            }
        countDownTimer?.start()
    }

    interface CountDownListener {
        fun onTick2(seconds: Long)
        fun onFinish()
    }

    fun setOnCountdownListener(listener: CountDownListener) {
        this.listener = listener
    }
}
