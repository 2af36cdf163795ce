/*
 * Drives a playlist panel that animates in and out over a vertical list and handles its remote
 * keys. showPanel makes the container VISIBLE, then focuses the list and selects focusPosition,
 * either at once or when the show animation ends. hidePanel sets the container GONE, either at
 * once or after the hide animation. When TvUtils.shouldSkipAnimation() is true the animators are
 * not used. While the panel is showing, the list's unhandled key listener keeps D-pad focus inside
 * the list, shakes the edge row at either end, and closes the panel on Back.
 */
package com.netease.cloudmusic.tv.activity.player.overlay

import android.animation.Animator
import android.animation.AnimatorInflater
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.ViewUtils

class PlaylistPanel(val container: ViewGroup) {
    private val numsText: TextView =
        container.findViewById(R.id.numsTv)!!
    val playList: VerticalGridView =
        container.findViewById(R.id.playList)!!

    /**
     * Inflated on first use. When animations are skipped, neither this init nor showPanel nor
     * hidePanel touches them, so they are never inflated.
     */
    private val showAnimator by lazy {
        AnimatorInflater.loadAnimator(container.context, R.animator.playlist_show)!!
    }
    private val hideAnimator by lazy {
        AnimatorInflater.loadAnimator(container.context, R.animator.playlist_hide)!!
    }

    /**
     * Row selected each time the panel is shown.
     */
    private var focusPosition = 0

    init {
        if (!TvUtils.shouldSkipAnimation()) {
            // Listeners are attached only when animations run, matching the branches in showPanel
            // and hidePanel.
            hideAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    container.apply {
                        clearAnimation()
                        visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })
            showAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    // Focus and selection wait until the show animation ends.
                    playList.requestFocus()
                    container.clearAnimation()
                    playList.setSelectedPosition(focusPosition)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })
        }
        // A click on the container itself closes the panel, wrapped in ClickTracker start and end
        // calls.
        container.setOnClickListener {
            ClickTracker.onClickStart(it)
            this.hidePanel()
            ClickTracker.onClickEnd(it)
        }

        // Returns false while the panel is hidden and for every ACTION_UP, so those events
        // continue through normal handling.
        playList.setOnUnhandledKeyListener { event ->
            if (!isShowing) return@setOnUnhandledKeyListener false
            val consume = event.action == KeyEvent.ACTION_DOWN
            if (consume) {
                val position = playList.selectedPosition
                val focusedChild = playList.focusedChild
                val adapter = playList.adapter
                val count = adapter?.itemCount ?: 0
                when (event.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (isShowing) hidePanel()
                        return@setOnUnhandledKeyListener true
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Moves up one row. On row 0 it instead shakes the focused row by -2dp as
                        // edge feedback, and the key is still consumed.
                        if (position > 0) {
                            playList.setSelectedPosition(position - 1)
                        } else if (position == 0 && focusedChild != null) {
                            AnimatorHelper.shakeView(
                                focusedChild,
                                true,
                                ViewUtils.dp2pxFloatInt(2) * -1.0f,
                                500L,
                                3
                            ).start()
                        }
                        return@setOnUnhandledKeyListener true
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // With 5 items lastPosition is 4, so rows 0 to 3 move down and row 4
                        // shakes. With no adapter, count is 0 and lastPosition is -1.
                        val lastPosition = count - 1
                        if (position < lastPosition) {
                            playList.setSelectedPosition(position + 1)
                        } else if (position == lastPosition && focusedChild != null) {
                            val duration = 500L

                            AnimatorHelper.shakeView(
                                focusedChild,
                                true,
                                ViewUtils.dp2pxFloatInt(2),
                                duration,
                                3
                            ).start()
                        }
                        return@setOnUnhandledKeyListener true
                    }

                    // Left and right are consumed so focus cannot leave the list sideways.
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        return@setOnUnhandledKeyListener true
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        return@setOnUnhandledKeyListener true
                    }
                }
            }
            return@setOnUnhandledKeyListener false
        }
    }

    /**
     * Takes effect at the next showPanel call or at the end of the show animation; it does not
     * move the current selection.
     */
    fun setFocusPosition(focusPosition: Int) {
        this.focusPosition = focusPosition
    }

    fun getFocusPosition(): Int {
        return focusPosition
    }

    /**
     * Stays true during the hide animation, because GONE is set only when that animation ends.
     */
    val isShowing: Boolean
        get() = container.visibility == View.VISIBLE

    fun showPanel() {
        container.visibility = View.VISIBLE
        if (TvUtils.shouldSkipAnimation()) {
            playList.requestFocus()
            playList.setSelectedPosition(focusPosition)
        } else {
            showAnimator.setTarget(container)
            showAnimator.start()
        }
    }

    fun hidePanel() {
        if (TvUtils.shouldSkipAnimation()) {
            container.visibility = View.GONE
        } else {
            // Set to VISIBLE so the hide animation can be seen, even if the panel was already
            // hidden.
            container.visibility = View.VISIBLE
            hideAnimator.setTarget(container)
            hideAnimator.start()
        }
    }

    companion object
}
