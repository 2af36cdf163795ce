/*
 * Shows a login prompt card with a login button and a countdown button, both of which close it.
 * The title and content come from SendVipTipText.fetchText, with string resources used when the
 * fetched values are null or blank. The login button opens LoginDialog first. The countdown starts
 * when the view is created and closes the dialog when it ends.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.CountDownButton
import com.netease.cloudmusic.iot.binding.CountDownCardBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipTipText

class PlayerLoginGuideDialog : PlayerPageDialog() {

    private val binding get() = binding2!!
    private var binding2: CountDownCardBinding? = null
    /**
     * Kept apart from the binding so onDestroyView can still reset the countdown after binding2 is
     * cleared.
     */
    private var countDownButton: CountDownButton? = null
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding2 = CountDownCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownButton?.resetCountdown()
        binding2 = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback may run after the view is gone, so every access goes through binding2 with
        // safe calls.
        SendVipTipText.fetchText(lifecycleScope) { s, e ->
            binding2?.title?.text = s?.dialogTitle?.takeIf { it.isNotBlank() }
                ?: getText(R.string.b8t)
            binding2?.content?.text = s?.dialogContent?.takeIf { it.isNotBlank() }
                ?: getText(R.string.b8q)
            binding2?.button?.text = getText(R.string.b8r)
            binding2?.countDownButton?.text = getText(R.string.b8s)
        }
        styleButtons(binding.button, binding.countDownButton)
        binding2?.image?.setActualImageResource(R.drawable.a0b)
        binding2?.button?.setOnClickListener {
            // Requires the context to be a FragmentActivity; any other host fails the cast.
            LoginDialog.show((context as FragmentActivity).supportFragmentManager)
            binding2?.countDownButton?.resetCountdown()
            // Allowing state loss keeps the dismiss from throwing if the host state is already
            // saved.
            dismissAllowingStateLoss()
        }
        binding2?.countDownButton?.setOnClickListener {
            binding2?.countDownButton?.resetCountdown()
            dismissAllowingStateLoss()
        }
        // 启动倒计时
        countDownButton = binding2?.countDownButton
        countDownButton?.startCountdown()
        countDownButton?.setOnCountdownListener(object : CountDownButton.CountDownListener {
            override fun onTick2(l: Long) {
            }

            override fun onFinish() {
                // The countdown ending closes the dialog, the same as pressing the countdown
                // button.
                dismissAllowingStateLoss()
            }

        })
    }
}
