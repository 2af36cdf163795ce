/*
 * Shows a karaoke control bar on the TV player: a toggle button that turns the multi-track mode of
 * MultiTrackManager on or off, and a vertical volume bar that sets the voice rate with the D-pad.
 * setupListeners wires clicks, keys, focus and reporting once at construction, while bindActions
 * and updateMusicInfo later supply the player controller and the current song. Both of those
 * return early unless isBlocked() is true, so in that case controller and musicInfo stay null and
 * every use of them is skipped. A one-time guide bubble and a delayed "not supported" toast run as
 * posted runnables, and both are cancelled on detach.
 */
package com.netease.cloudmusic.tv.ksong

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.iot.databinding.TvKsongViewBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.ContainerProvider
import com.netease.cloudmusic.tv.activity.controller.ControllerTips
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.setOnDebounceClickListener
import kotlin.jvm.JvmOverloads

class TVKsongView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), ContainerProvider {

    private val binding = TvKsongViewBinding.inflate(LayoutInflater.from(context), this)
    private val focusBackground: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.ksong_focus_bg))

    private var controller: TvPlayerController? = null
    private var musicInfo: MusicInfo? = null
    private var volumeView: View? = null
    /**
     * Posted five seconds after the guide bubble is added, so the bubble fades on its own if
     * nothing dismisses it first.
     */
    private val hideRunnable = Runnable {
        dismissVolume()
    }

    init {
        setupListeners()
    }

    /**
     * Shows the toast only when multi-track mode is on and the current song lacks a track; with no
     * song set, hasMultiTrack falls back to true, so nothing is shown.
     */
    private val tipRunnable = Runnable {
        val isOpen = MultiTrackManager.isOpen()
        val hasMultiTrack = musicInfo?.isHasMultiTrack ?: true
        if (isOpen && !hasMultiTrack) {
            ToastUtils.showToastResource(R.string.ksong_not_support_multi_track)
        }
    }

    private fun inflateVolumeView() {
        // Inflated with no parent, so its layout params come only from the ones built below and
        // passed to addView.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_ksong_tips_guide, null)
        volumeView = inflate
        inflate?.let {
            // A fresh id lets the bubble be placed by constraints like the other children.
            it.id = generateViewId()
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Centers the bubble vertically on the toggle button and places it 8 dp to the
            // button's left.
            layoutParams.topToTop = binding.ksongBtn.id
            layoutParams.bottomToBottom = binding.ksongBtn.id
            layoutParams.endToStart = binding.ksongBtn.id
            layoutParams.rightMargin = ViewUtils.dp2pxInt(8)
            inflate.findViewById<View>(R.id.textArea).background = DrawableFactory2
                .createSolidGradient(ViewUtils.dp2pxFloatInt(12), Color.BLACK)
            addView(inflate, layoutParams)
            postDelayed(hideRunnable, 5000)
        }
    }

    private fun setupListeners() {
        MultiTrackManager.let { manager ->
            val isOpen = manager.isOpen()
            ElementBuilder.newBuilder(binding.ksongBtn)
                .setElementId("btn_tv_songplay_ksong_set")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                .createParams()
                .setProvider(TypeParamsProvider)
            ElementBuilder.newBuilder(binding.ksongVolume)
                .setElementId("btn_tv_songplay_ksong_voice_set")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                .createParams()
                .setCtype("spm")
                .setProvider(CidParamsProvider)
            binding.ksongBtn.setLeftDrawable(ContextCompat.getDrawable(context, if (isOpen) R.drawable.ic_ksong_opened else R.drawable.ic_ksong_closed))

            binding.ksongVolume.applyUnfocusedColors()
            binding.ksongVolume.progress = manager.getVoiceRate()
            binding.ksongBtn.setOnDebounceClickListener { view ->
                ClickTracker.onClickBefore(view)
                // Turning the mode on shows the volume bar and disables the quality option only
                // for a multi-track song; with no song known, only the icon changes.
                if (!manager.isOpen()) {
                    manager.enable()
                    dismissVolume()
                    binding.ksongBtn.setLeftDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ksong_opened))
                    musicInfo?.let {
                        if (it.isHasMultiTrack) {
                            binding.ksongVolume.visibility = View.VISIBLE
                            controller?.setQualityEnabled(false)
                        }
                    }
                } else {
                    manager.disable()
                    binding.ksongBtn.setLeftDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ksong_closed))
                    binding.ksongVolume.visibility = View.INVISIBLE
                    musicInfo?.let {
                        // Turning the mode off gives back the quality option unless the song needs
                        // an audition track.
                        if (!it.needAuditionSong()) {
                            controller?.setQualityEnabled(true)
                        }
                    }
                }
                updateTipText()
                EventBuilder.newClickEvent().setData(binding.ksongBtn).send()
                ClickTracker.onClickAfter(view)
            }

            binding.ksongVolume.setOnKeyListener { _, keyCode, event ->
                val action = event.action
                // Only key-down events are handled; every other action is passed on unconsumed.
                if (action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                var rate: Float = binding.ksongVolume.progress
                // a progress of exactly 0.05 is stepped from zero
                if (rate == 0.05f) {
                    rate = 0f
                }
                controller?.cancelAutoHide()
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Each UP press adds 0.2, for example 0.4 becomes 0.6 and 0.05 becomes
                        // 0.2; the rate saved to the manager is read back from the bar after
                        // assignment, not taken from the raw sum.
                        rate += 0.2f
                        binding.ksongVolume.progress = rate
                        manager.setVoiceRate(binding.ksongVolume.progress)
                        EventBuilder.newClickEvent().setData(binding.ksongVolume).send()
                        return@setOnKeyListener true
                    }

                    // Left and right are consumed, so they never move focus away from the bar.
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        return@setOnKeyListener true
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        rate -= 0.2f
                        binding.ksongVolume.progress = rate
                        manager.setVoiceRate(binding.ksongVolume.progress)
                        EventBuilder.newClickEvent().setData(binding.ksongVolume).send()
                        return@setOnKeyListener true
                    }

                    // Back, Enter and Center all return focus to the toggle button instead of
                    // leaving the bar.
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        binding.ksongBtn.requestFocus()
                        return@setOnKeyListener true
                    }

                }
                return@setOnKeyListener false
            }

            binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.OPEN_HINT)
            binding.ksongVolume.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // 显示进度，并开始显示提示
                    controller?.cancelAutoHide()
                    // The whole view gets the highlight background while the bar has focus, and it
                    // is cleared again when focus leaves.
                    background = focusBackground
                    binding.ksongVolume.needShowText = true
                    binding.ksongVolume.applyFocusedColors()
                    binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.ADJUST_HINT)
                } else {
                    controller?.resetAutoHideTimer()
                    background = null
                    binding.ksongVolume.needShowText = false
                    binding.ksongVolume.applyUnfocusedColors()
                    binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.OPEN_HINT)
                }
                // Deferred with post, so it reads the parent's focus after the current focus
                // change has finished; moving between the two children keeps the tip visible.
                post { binding.ksongTip.visibility = if (this@TVKsongView.hasFocus()) View.VISIBLE else View.INVISIBLE }

            }
            binding.ksongBtn.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    dismissVolume()
                    updateTipText()
                }
                post { binding.ksongTip.visibility = if (this@TVKsongView.hasFocus()) View.VISIBLE else View.INVISIBLE }
            }
        }
    }

    /**
     * True when FunctionBlockManager.isKSongBlocked() is false; bindActions, getContainer and
     * updateMusicInfo only act in that case.
     */
    private fun isBlocked() = !FunctionBlockManager.isKSongBlocked()

    private fun dismissVolume() {
        // Does nothing when no guide bubble is present, so the several callers can call it freely.
        volumeView?.apply {
            // Guest sessions remove the bubble at once; otherwise it fades out over 300 ms and is
            // removed when the fade ends.
            if (TvUtils.isGuest()) {
                removeView(this)
                volumeView = null
            } else {
                // Stops any fade already running before a new one starts, so repeated calls do not
                // stack animations.
                animate().cancel()
                animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        removeView(this)
                        volumeView = null
                    }
            }
        }
    }

    /**
     * Chooses the tip from two conditions: mode off gives the default hint, mode on with a
     * multi-track song gives the open hint, and mode on with no song or no track gives the
     * not-supported hint.
     */
    private fun updateTipText() {
        if (!MultiTrackManager.isOpen()) {
            binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.DEFAULT_HINT)
        } else {
            if (musicInfo?.isHasMultiTrack == true) {
                binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.OPEN_HINT)
            } else {
                binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.NOT_SUPPORT_HINT)
            }
        }
    }

    override fun bindActions(controllerHelper: TvPlayerController) {
        if (!isBlocked()) {
            return
        }
        controller = controllerHelper
        // The guide bubble is shown only until the "KSONG" tip is marked, so later bindings skip
        // it.
        if (!ControllerTips.isTipShown("KSONG")) {
            inflateVolumeView()
            ControllerTips.markTipShown("KSONG")
        }
    }

    /**
     * Returns this view as the container only when isBlocked() is true, otherwise null.
     */
    override fun getContainer(): ViewGroup? = if (isBlocked()) this else null

    fun getKSongBtnView(): TVButton = binding.ksongBtn

    /**
     * Applies colorData to every view visited that implements MainColorListener; a null colorData
     * resets each one instead.
     */
    fun applyMainColor(colorData: MainColorListener.ControllerColorData?) {
        TvUtils.traverseViews(this) {
            (it as? MainColorListener)?.run {
                colorData?.let {
                    changeMainColor(it)
                } ?: let {
                    resetMainColor()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops both pending runnables so neither runs after the view has left the window.
        removeCallbacks(hideRunnable)
        removeCallbacks(tipRunnable)
    }

    fun updateMusicInfo(musicInfo: MusicInfo) {
        if (!isBlocked()) {
            return
        }
        this.musicInfo = musicInfo
        val isOpen = MultiTrackManager.isOpen()
        val hasMultiTrack = musicInfo.isHasMultiTrack
        // Any pending toast is cancelled before a new one is posted 500 ms later, so quick song
        // changes lead to at most one toast.
        removeCallbacks(tipRunnable)
        postDelayed(tipRunnable, 500)
        // The volume bar is visible only while the mode is on and the song has a multi-track;
        // INVISIBLE keeps its space in the layout.
        binding.ksongVolume.visibility = if (isOpen && hasMultiTrack) View.VISIBLE else View.INVISIBLE

        // 更新音量控件时，如果需要更新对应的提示文字
        if (hasFocus()) {
            binding.ksongTip.visibility = View.VISIBLE
            if (binding.ksongBtn.hasFocus()) {
                updateTipText()
            } else if (binding.ksongVolume.hasFocus()) {
                binding.ksongTip.setTipsText(VolumeTipsTextView.HintType.ADJUST_HINT)
            }
        } else {
            // Without focus the tip is GONE, whereas the focus listeners use INVISIBLE.
            binding.ksongTip.visibility = View.GONE
        }

    }

    /**
     * Reports type 1 while multi-track mode is on and 0 otherwise, read when the report asks for
     * it, not when the element is registered.
     */
    private object TypeParamsProvider : ViewParamsProvider {
        override fun getViewDynamicParams(): Map<String, Any> {
            return mapOf(
                "type" to if (MultiTrackManager.isOpen()) 1 else 0
            )
        }
    }

    /**
     * Reports the voice rate the manager holds when the report asks for it, under the key s_cid.
     */
    private object CidParamsProvider : ViewParamsProvider {
        override fun getViewDynamicParams(): Map<String, Any> {
            return mapOf(
                "s_cid" to MultiTrackManager.getVoiceRate()
            )
        }
    }
}
