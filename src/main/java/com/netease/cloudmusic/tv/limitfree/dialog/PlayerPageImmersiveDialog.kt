/*
 * Shows a dialog with one image above two buttons, filled from the PlayerDialogData given to
 * newInstance. createContentView inflates the layout. onViewCreated then styles both buttons,
 * starts the optional countdown, loads the image from low to high resolution, sets labels and
 * click handlers, and finally passes the binding to onBindingReady. Either button click dismisses
 * the dialog, and so does the end of the countdown.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.iot.binding.TextImageButtonsBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.loadRemoteAnimLowToHigh
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 沉浸式弹窗
 * 样式：
 * <br/>图片
 * <br/>左右两个按钮
 *
 */
class PlayerPageImmersiveDialog : PlayerPageDialog() {

    companion object {
        /**
         * Puts the data into the arguments Bundle as a Parcelable under the key "DATA".
         */
        fun newInstance(playerDialogData: PlayerDialogData): PlayerPageImmersiveDialog {
            return PlayerPageImmersiveDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("DATA", playerDialogData)
                }
            }
        }
    }

    private var binding: TextImageButtonsBinding? = null
    /**
     * Throws a NullPointerException when read before createContentView or after onDestroyView,
     * because binding is null outside that span.
     */
    private val requireBinding get() = binding!!

    private fun startCountDown() {
        // Runs only when countDown is present and positive. CountDownTimer takes countDown as the
        // total milliseconds and timeoutMillis as the tick interval. For example, at 5500 ms
        // remaining the label reads the right text plus "5s", because integer division drops the
        // fraction.
        data?.countDown?.let { countDown ->
            if (countDown > 0) {
                countDownTimer = object : CountDownTimer(countDown, timeoutMillis.toLong()) {
                    override fun onTick(millisUntilFinished: Long) {
                        requireBinding.secondaryButton.text = "${data?.rightText ?: ""} ${
                            millisUntilFinished / 1000
                        }s"
                    }

                    override fun onFinish() {
                        // Allowing state loss lets the timer close the dialog even if it fires
                        // after the host has saved its state.
                        dismissAllowingStateLoss()
                    }
                }
                countDownTimer?.start()
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = TextImageButtonsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Each button gets a colour selector that falls back to R.color.co for focus and R.color.x6
     * for normal when data or its colour is null. Both text colours from data, which may be null,
     * are passed to setTextColors.
     */
    override fun styleButtons(vararg view: TVButton) {
        view.forEach { button ->
            button.background = DrawableFactory2.createColorSelector(
                (data?.focusColor ?: resources.getColor(R.color.co)),
                (data?.normalColor ?: resources.getColor(R.color.x6)),
                ViewUtils.dp2pxFloatInt(40)
            )
            button.setTextColors(
                data?.normalTextColor,
                data?.focusTextColor
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buttons = arrayOf(
            requireBinding.primaryButton,
            requireBinding.secondaryButton,
        )
        styleButtons(*buttons)

        startCountDown()

        val lowPicUrl = data?.lowPicUrl
        // 有低分辨率图且 isGuest() 为真时，不加载高分辨率图
        val picUrl = if (!lowPicUrl.isNullOrBlank() && TvUtils.isGuest()) null else data?.picUrl

        // 加载图片
        requireBinding.image.loadRemoteAnimLowToHigh(
            ImageUrlUtils.getImageUrl(
                lowPicUrl,
                ViewUtils.dp2pxInt(270),
                ViewUtils.dp2pxInt(150),
            ),
            ImageUrlUtils.getImageUrl(
                picUrl,
                ViewUtils.dp2pxInt(270),
                ViewUtils.dp2pxInt(150),
            ),
            view.context,
        )

        // 绑定按钮
        requireBinding.primaryButton.text = data?.leftText
        // While a countdown runs, each tick replaces this plain label with the countdown text.
        requireBinding.secondaryButton.text = data?.rightText

        // Opens leftJumpUrl only when both a context and a URL exist, but dismisses in every case.
        // ClickTracker brackets the action.
        requireBinding.primaryButton.setOnClickListener { button ->
            ClickTracker.onClickStart(button)
            context?.let { context ->
                data?.leftJumpUrl?.let { jump ->
                    UrlRedirector.openUrl(context, jump)
                }
            }
            dismissAllowingStateLoss()
            ClickTracker.onClickEnd(button)
        }
        requireBinding.secondaryButton.setOnClickListener { button ->
            ClickTracker.onClickStart(button)
            dismissAllowingStateLoss()
            ClickTracker.onClickEnd(button)
        }

        // Called last, so the callback sees the finished labels, the image request and the
        // listeners.
        onBindingReady?.invoke(requireBinding)
    }
}
