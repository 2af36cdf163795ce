/*
 * Wires a player seek bar, its current and total time labels and an optional floating "press
 * timer" label into a remote-control seek UI. D-pad left/right key presses move the progress in 1%
 * steps, show the press timer above the thumb with the time text, and hand the final position to
 * callbacks only after a short quiet period through DelayedCallback. ViewHider later fades the
 * press timer out. Moves that would cross the bar's start or end position go to a login or
 * membership prompt instead. setOnKeyListener must be called before the press timer can appear,
 * since it supplies the label both helpers use.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.BackgroundTextSpan
import com.netease.cloudmusic.app.ui.TvControllerTextView
import com.netease.cloudmusic.audio.player.IotPlayerSeekBar
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.MembershipLauncher
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.utils.ClickThrottle
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.animateAlpha
import com.netease.cloudmusic.utils.fadeTo
import app.vip.blackswitch.BlackVipSwitch
import com.netease.iot.base.vip.meta.VipTypeEnum

open class SeekbarContainerHelper(private val container: ViewGroup) {

    companion object {
        private const val TAG = "SeekbarContainerHelper"
    }

    private val currentTimeView: TvControllerTextView =
        container.findViewById(R.id.currentTime)

    private val totalTimeView: TvControllerTextView =
        container.findViewById(R.id.totalTime)

    val seekBar: IotPlayerSeekBar =
        container.findViewById(R.id.playSeekBar)

    private val viewHider = ViewHider()
    private val delayedCallback = DelayedCallback()

    private var pressTimer: TextView? = null

    /**
     * Every state maps to a transparent ColorDrawable, so focusing or hovering the seek bar draws
     * no background highlight.
     */
    init {
        seekBar.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(0))
            addState(intArrayOf(android.R.attr.state_hovered), ColorDrawable(0))
            addState(intArrayOf(), ColorDrawable(0))
        }
    }

    /**
     * Time labels are fully opaque while the seek bar has focus and drop to 40% opacity otherwise.
     */
    private fun applyTextAlpha(hasFocus: Boolean) {
        if (hasFocus) {
            currentTimeView.textMainAlpha = 1f
            totalTimeView.textMainAlpha = 1f
        } else {
            currentTimeView.textMainAlpha = 0.4f
            totalTimeView.textMainAlpha = 0.4f
        }
    }

    /**
     * The result reads "current / total". Both times get the seekTimeText color, while the " / "
     * separator gets a BackgroundTextSpan sized from 10sp.
     */
    private fun buildTimeSpan(
        currentText: String,
        totalText: String
    ): SpannableStringBuilder {

        val span = SpannableStringBuilder(
            SpannableString(currentText).also {
                it.setSpan(
                    ForegroundColorSpan(resolveColor(R.color.seekTimeText)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        )

        span.append(
            SpannableString(" / ").also {
                it.setSpan(
                    BackgroundTextSpan(ViewUtils.sp2pxFloatInt(10)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        )

        span.append(
            SpannableString(totalText).also {
                it.setSpan(
                    ForegroundColorSpan(resolveColor(R.color.seekTimeText)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        )

        return span
    }

    private fun resolveColor(@ColorRes id: Int): Int {
        return container.resources.getColor(id)
    }

    // Seeking past the allowed preview range: ask for login or a membership.
    private fun checkPlaybackPermission() {
        // A throttled repeat press returns before pausing or opening any dialog.
        if (ClickThrottle.isThrottled()) return

        PlayService.pauseMusic()

        // Without the music cookie, only the login dialog is shown and the membership check is
        // skipped. The context must be a FragmentActivity for this cast.
        if (!ErrorHandler.hasMusicUCookie()) {
            LoginDialog.show(
                (container.context as FragmentActivity).supportFragmentManager
            )
            return
        }

        val session: Session = Session.getInstance()
        if (!session.isVip()) {
            MembershipLauncher.launch(
                container.context,
                if (BlackVipSwitch.isBlackVipOn()) {
                    VipTypeEnum.CLOUD_MUSIC_RED_VIP
                } else {
                    VipTypeEnum.TV_PACKAGE_VIP
                }
            )
        }
    }

    // Moves the press timer above the thumb, kept inside the container.
    private fun updatePressTimer(position: Int) {
        // Does nothing until setOnKeyListener has supplied a timer view.
        val timer = pressTimer ?: return

        val viewLocation = getSeekBarLocation()
        val left = viewLocation[0] + getSeekBarPaddingLeft()

        IotLogger.recordDebug(
            TAG,
            "thumb position：${seekBar.thumb.bounds.left}, " +
                    "${viewLocation[0]}, " +
                    "${getSeekBarPaddingLeft()}, " +
                    "${seekBar.thumb.bounds.width() / 2}, " +
                    "${timer.width / 2}"
        )

        // The thumb's left edge is shifted by the bar's x inside the container plus its left
        // padding, then moved back by half the timer width and by the timer's left margin. For
        // example, thumb 300, bar x 40, padding 20, timer width 120 and margin 10 give 300 + 60 -
        // 60 - 10 = 290.
        var translateX =
            seekBar.thumb.bounds.left + left - timer.width / 2f

        val lp = timer.layoutParams as? ViewGroup.MarginLayoutParams
        translateX -= lp?.leftMargin ?: 0

        // Clamps the label into the range from 0 to container width minus timer width minus
        // margin, so it never extends past either container edge.
        translateX = when {
            translateX < 0 -> 0f

            (translateX + timer.width) >
                    (container.measuredWidth - (lp?.leftMargin ?: 0)) ->
                (container.measuredWidth - timer.width -
                        (lp?.leftMargin ?: 0)).toFloat()

            else -> translateX
        }

        timer.translationX = translateX

        val time = formatTime(seekBar.progress)
        val total = totalTimeView.text?.toString() ?: "0"

        timer.text = buildTimeSpan(time, total)

        // Each call shows the label again and restarts the one-second hide countdown.
        timer.fadeTo(true, 400L, 0L, 1f)
        viewHider.scheduleHide()
    }

    fun setOnFocusChange(
        onFocusChange: ((View, Boolean) -> Unit)? = null
    ) {
        // On every change, the text alpha is updated first, then the caller's callback runs, then
        // the seek bar's focus animation.
        seekBar.setTvOnFocusAndHoverListener { hasFocus, v ->
            applyTextAlpha(hasFocus)
            onFocusChange?.invoke(v, hasFocus)
            seekBar.animateFocus(hasFocus)
        }
    }

    fun setOnKeyListener(
        pressTimer: TextView,
        onProgressForward: (IotPlayerSeekBar) -> Unit,
        onProgressBack: (IotPlayerSeekBar) -> Unit,
        keyListener: ((Int) -> Unit)? = null,
        startSeekListener: ((Int) -> Unit)? = null
    ) {
        // The same view is used for positioning in updatePressTimer and for fading in ViewHider.
        this.pressTimer = pressTimer
        viewHider.setTargetView(pressTimer)

        seekBar.setOnKeyListener(
            KeyListener(
                keyListener,
                startSeekListener,
                onProgressForward,
                onProgressBack
            )
        )
    }

    fun setTotalTime(timeMs: Int) {
        totalTimeView.text = formatTime(timeMs)
    }

    /**
     * Whole seconds are split into minutes and seconds, with minutes not wrapped into hours. For
     * example, 125000 ms gives 02:05 and 3725000 ms gives 62:05.
     */
    fun formatTime(timeMs: Int): String {
        val seconds = timeMs / 1000
        val minute = seconds / 60
        val second = seconds % 60

        return String.format("%02d:%02d", minute, second)
    }

    // D-pad left/right steps the progress by 1% of the max.
    private inner class KeyListener(
        private val onKeyCode: ((Int) -> Unit)?,
        private val onProgressChanged: ((Int) -> Unit)?,
        private val onProgressForward: (IotPlayerSeekBar) -> Unit,
        private val onProgressBack: (IotPlayerSeekBar) -> Unit
    ) : View.OnKeyListener {

        override fun onKey(
            view: View?,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {

            IotLogger.debug(
                TAG,
                "keyCode: $keyCode, event: ${event.action}"
            )

            // Only key-down events count, so each press and each auto-repeat moves one step.
            if (event.action != KeyEvent.ACTION_DOWN) return false

            // Runs for every key-down, including keys this listener does not consume.
            onKeyCode?.invoke(keyCode)

            when (keyCode) {

                KeyEvent.KEYCODE_DPAD_RIGHT -> {

                    IotLogger.debug(
                        TAG,
                        "遥控方向键快进, ${seekBar.progress}"
                    )

                    // The step is max / 100 in integer math. A max of 240000 moves 2400 per press,
                    // while a max below 100 gives a step of 0.
                    val next =
                        seekBar.progress + seekBar.max / 100

                    // An endPosition of 0 or less means no end limit. Otherwise, reaching or
                    // passing it asks for permission and leaves the progress where it was.
                    if (seekBar.endPosition > 0 &&
                        next >= seekBar.endPosition
                    ) {
                        checkPlaybackPermission()
                        return true
                    }

                    seekBar.progress = next
                    updatePressTimer(seekBar.progress)
                    onProgressChanged?.invoke(seekBar.progress)

                    // The forward callback is posted before seeking is set true, and the callback
                    // itself clears the flag. So seeking stays true until the delayed callback
                    // runs.
                    delayedCallback.postCallback {
                        onProgressForward(seekBar)
                        seeking = false
                    }

                    seeking = true
                    return true
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {

                    IotLogger.debug(
                        TAG,
                        "遥控方向键快退, ${seekBar.progress}"
                    )

                    val next =
                        seekBar.progress - seekBar.max / 100

                    // Only a target that stays non-negative but falls before startPosition
                    // triggers the permission check. A negative target is passed straight to the
                    // seek bar.
                    if (next < seekBar.startPosition && next >= 0) {
                        checkPlaybackPermission()
                        return true
                    }

                    seekBar.progress = next
                    updatePressTimer(seekBar.progress)
                    onProgressChanged?.invoke(seekBar.progress)

                    delayedCallback.postCallback {
                        onProgressBack(seekBar)
                        seeking = false
                    }

                    seeking = true
                    return true
                }
            }

            return false
        }
    }

    // Runs only the last posted callback, 200 ms after the last post.
    class DelayedCallback {

        /**
         * Holds only the most recent callback, so an earlier one that has not run yet is replaced.
         */
        private var callback: (() -> Unit)? = null
        /**
         * The no-argument Handler binds to the Looper of the thread that creates this object.
         */
        private val handler = Handler()

        private val runnable = Runnable {
            try {
                callback?.invoke()
            } catch (e: Exception) {
                // Exceptions thrown by the callback are printed instead of propagating to the
                // Handler's thread.
                e.printStackTrace()
            }
        }

        fun postCallback(callback: () -> Unit) {
            this.callback = callback
            handler.removeMessages(0)
            handler.postDelayed(runnable, 200)
        }
    }

    // Fades out and hides the target view one second after the last schedule.
    class ViewHider {
        var targetView: View? = null
            private set

        private val handler = Handler()

        private var runnable = Runnable {
            try {
                // The fade animation is started and visibility is then set to INVISIBLE straight
                // away.
                targetView?.animateAlpha(false, 400)
                targetView?.visibility = View.INVISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun setTargetView(view: View) {
            this.targetView = view
        }

        fun scheduleHide() {
            handler.removeMessages(0)
            handler.postDelayed(runnable, 1000)
        }
    }

    fun getSeekBarPaddingLeft() = seekBar.paddingLeft

    /**
     * Only the x value is made relative to the container. The y value stays in screen coordinates.
     */
    fun getSeekBarLocation(): IntArray {
        val location = IntArray(2)
        seekBar.getLocationOnScreen(location)

        val containerLocation = IntArray(2)
        container.getLocationOnScreen(containerLocation)

        location[0] -= containerLocation[0]
        return location
    }

    fun setSeekBarActive(active: Boolean) {
        seekBar.setSpecialState(active)
    }

    open fun setPlaybackProgress(progress: Int) {
        // A progress at or past max resets the bar to its minimum, which is min on API 26+ and 0
        // before that. The time label still shows the passed value, so a max of 200000 with a
        // progress of 200000 puts the bar at the start while showing 03:20.
        if (seekBar.max <= progress) {
            if (Build.VERSION.SDK_INT >= 26) {
                seekBar.setProgress(seekBar.min)
            } else {
                seekBar.setProgress(0)
            }
        } else {
            seekBar.setProgress(progress)
        }

        setCurrentTimeText(progress)
    }

    fun setCurrentTimeText(timeMs: Int) {
        currentTimeView.text = formatTime(timeMs)
    }

    var lastTimestamp: Long = 0
    var refrainPosition = 0
    /**
     * True while a D-pad seek has been posted but its delayed callback has not yet run.
     */
    var seeking = false

    /**
     * Keeps the value here and also passes it to the seek bar for its own use.
     */
    fun applyRefrainPosition(position: Int) {
        refrainPosition = position
        this.seekBar.setRefrainPosition(position)
    }
}
