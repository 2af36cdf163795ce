/*
 * Shows a rounded dark card with a title, an image and a back-to-close hint, and can dismiss
 * itself after a countdown. createContentView inflates the binding, fills it through bindViews,
 * which may start the timer, and then passes it to onBindingReady. Timer ticks rewrite the hint
 * through that binding, so onDestroyView stops the timer before releasing it.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.iot.binding.ContentImageTitleBinding
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.ViewUtils

class OpGuideDialog : PlayerPageDialog() {

    companion object Factory {
        fun newInstance(playerDialogData: PlayerDialogData): OpGuideDialog {
            return OpGuideDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("DATA", playerDialogData)
                }
            }
        }
    }

    /**
     * Throws if read before createContentView or after onDestroyView, because the backing field is
     * cleared there.
     */
    private val binding get() = binding2!!
    private var binding2: ContentImageTitleBinding? = null

    private fun bindViews() {
        binding.root.background = DrawableFactory2.createSolidGradient(
            ViewUtils.dp2pxFloatInt(12),
            Color.parseColor("#222222")
        )
        data?.apply {
            binding.title.text = title
            // The first text shows the raw countDown value; later ticks replace it with the
            // remaining whole seconds.
            binding.content.text = if (countDown != null) "点击返回关闭弹窗($countDown)" else "点击返回关闭弹窗"
            ImageLoader.loadImage(
                binding.image,
                picUrl,
                ViewUtils.dp2pxInt(270),
                ViewUtils.dp2pxInt(150),
                1
                )
            // A null, zero or negative countDown starts no timer.
            if (countDown != null && countDown!! > 0) {
                startCountDown(countDown!!.toInt())
            }
        }
    }

    private fun startCountDown(seconds: Int) {
        // Cancels any earlier timer so it does not go on rewriting the text and calling dismiss.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so with 5 seconds a tick at 4999 ms left shows 4.
                val second = (millisUntilFinished / 1000).toInt()
                binding.content.text = "点击返回关闭弹窗($second)"
            }

            override fun onFinish() {
                dismiss()
            }

        }
        countDownTimer?.start()
    }


    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding2 = ContentImageTitleBinding.inflate(inflater, container, false)
        bindViews()
        onBindingReady?.invoke(binding)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled here because onTick reads binding, which would throw once binding2 is null.
        countDownTimer?.cancel()
        countDownTimer = null
        binding2 = null
    }
}
