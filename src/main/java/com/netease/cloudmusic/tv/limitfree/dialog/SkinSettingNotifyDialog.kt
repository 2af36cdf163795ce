/*
 * Shows a notice dialog that closes itself after a countdown, or earlier when its right button is
 * clicked. createContentView inflates the binding, then onViewCreated wires the button and starts
 * a CountDownTimer kept in countDownTimer. Each tick rewrites the button label with the seconds
 * left. The timer is cancelled on click, on finish, on view destruction and on detach.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.iot.databinding.DialogSkinSettingNotifyBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker

class SkinSettingNotifyDialog : PlayerPageDialog() {

    private var buttonText: CharSequence = "知道了"
    /**
     * Countdown length, multiplied by 1000 into the timer's duration, so 15 gives 15000 ms ticking
     * every 1000 ms.
     */
    private var countdownSeconds: Int = 15

    private var _binding: DialogSkinSettingNotifyBinding? = null
    /**
     * Non-null accessor over _binding, valid only between createContentView and onDestroyView;
     * outside that window the !! throws.
     */
    private val binding: DialogSkinSettingNotifyBinding
        get() = _binding!!

    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        // Stops further ticks, since onTick reads binding, which was just released.
        cancelTimer()
    }

    override fun onDetach() {
        super.onDetach()
        cancelTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding?.rightButton?.setOnClickListener {
            ClickTracker.beforeClick(it)
            cancelTimer()
            dismissAllowingStateLoss()
            ClickTracker.afterClick(it)
        }

        countDownTimer = (object : CountDownTimer(countdownSeconds * 1000L, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so a tick with 14999 ms left shows the label
                // followed by "(14s)".
                binding.rightButton.text = "$buttonText (${millisUntilFinished / 1000}s)"
            }

            override fun onFinish() {
                cancelTimer()
                dismissAllowingStateLoss()
            }
        })
        countDownTimer?.start()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = DialogSkinSettingNotifyBinding.inflate(inflater, container, false)
        return binding.root
    }
}
