/*
 * Shows and hides the player's controller bar and title bar together with view animations, and
 * hides them again after a delay. Both containers start INVISIBLE. Show animations make them
 * VISIBLE when they start, while hide animations make them INVISIBLE only when they end, so
 * visibility flips at opposite ends of the two transitions. showControls and resetAutoHide post a
 * delayed hideControls through AutoHideTimer, which runs on the Handler of the thread that builds
 * the overlay.
 */
package com.netease.cloudmusic.tv.activity.player.overlay

import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.utils.ViewUtils

class PlayerControlsOverlay(
    private val controllerContainer: ViewGroup,
    private val titleContainer: ViewGroup
) {
    /**
     * Controller components
     */
    private val titleView: TextView =
        titleContainer.findViewById(R.id.videoName)!!
    /**
     * Construction throws if either view id is missing, since !! is applied to each lookup.
     */
    private val playButton: TVButton =
        controllerContainer.findViewById(R.id.playBtn)!!

    /**
     * Animations
     */
    private val controllerShowAnim =
        AnimationUtils.loadAnimation(controllerContainer.context, R.anim.controller_group_show)
    private val controllerHideAnim =
        AnimationUtils.loadAnimation(controllerContainer.context, R.anim.controller_group_hide)
    private val titleShowAnim =
        AnimationUtils.loadAnimation(titleContainer.context, R.anim.title_group_show)
    private val titleHideAnim =
        AnimationUtils.loadAnimation(titleContainer.context, R.anim.title_group_hide)

    /**
     * There is one timer per overlay, and its Handler binds to the looper of the thread that
     * creates the overlay.
     */
    private val autoHideTimer = AutoHideTimer()

    /**
     * TvPlayerController sets the button text from isPlay.
     */
    fun setPlayState(isPlay: Boolean) {
        TvPlayerController.setPlayButtonText(playButton, isPlay)
    }

    fun getControllerContainer(): ViewGroup {
        return controllerContainer
    }

    fun getTitleContainer(): ViewGroup {
        return titleContainer
    }

    /**
     * Stays true for the whole hide animation, because INVISIBLE is set only when that animation
     * ends.
     */
    val isControllerVisible: Boolean
        get() = controllerContainer.visibility == View.VISIBLE


    fun setVideoTitle(videoName: String, userName: String) {
        // Every whitespace, carriage return, newline and tab is removed from both strings, so "My
        // Song" and "Ann Lee" become "MySong - AnnLee".
        val seperator = "\\s*|\r|\n|\t".toRegex().replace(videoName, "")
        val by = "\\s*|\r|\n|\t".toRegex().replace(userName, "")
        val newOne = " - $by"
        val videoTitle = SpannableString(seperator)
        // The title part uses t_white_100 and the creator part uses t_white_60. Both parts are
        // sized 20dp, with each span covering the whole of its piece.
        videoTitle.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    titleContainer.context,
                    R.color.t_white_100
                )
            ), 0, videoTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        videoTitle.setSpan(
            AbsoluteSizeSpan(ViewUtils.dp2pxInt(20)),
            0,
            videoTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val sb = SpannableStringBuilder(videoTitle)
        val byCreator = SpannableString(newOne)
        byCreator.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    titleContainer.context,
                    R.color.t_white_60
                )
            ), 0, byCreator.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        byCreator.setSpan(
            AbsoluteSizeSpan(ViewUtils.dp2pxInt(20)),
            0,
            byCreator.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.append(byCreator)
        titleView.text = sb
    }

    fun showControls(isPlay: Boolean, onAnimShow: (() -> Unit)? = null) {
        // When the bar is already visible, only the hide is rescheduled; play state and focus are
        // left as they are.
        if (controllerContainer.visibility == View.VISIBLE) {
            resetAutoHide()
            return
        }
        setPlayState(isPlay)
        controllerContainer.startAnimation(controllerShowAnim)
        titleContainer.startAnimation(titleShowAnim)
        resetAutoHide()
        // A caller's callback replaces the default step of focusing the play button.
        if (onAnimShow != null) {
            onAnimShow()
        } else {
            playButton.requestFocus()
        }
    }

    fun hideControls() {
        // Does nothing once the bar is hidden; during a running hide animation it restarts the
        // hide animations.
        if (!isControllerVisible) return
        controllerContainer.startAnimation(controllerHideAnim)
        titleContainer.startAnimation(titleHideAnim)
    }

    fun resetAutoHide() {
        autoHideTimer.scheduleAutoHide()
    }

    init {
        // Both bars start INVISIBLE, so the first showControls call takes the show path.
        controllerContainer.visibility = View.INVISIBLE
        titleContainer.visibility = View.INVISIBLE
        // Show animations reveal a container as they start, and hide animations conceal it only
        // when they end, so a bar never disappears mid-animation.
        controllerShowAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                getControllerContainer().visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        controllerHideAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                getControllerContainer().visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
        titleShowAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                getTitleContainer().visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        titleHideAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                getTitleContainer().visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
    }

    private inner class AutoHideTimer {
        private val handler = Handler()
        /**
         * Any exception from hideControls is printed and swallowed so it does not escape the
         * Handler callback.
         */
        private val r: Runnable = object : Runnable {
            override fun run() {
                try {
                    hideControls()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        fun scheduleAutoHide() {
            handler.removeMessages(0)
            // Queues hideControls to run 7000 ms later on the handler's thread.
            handler.postDelayed(r, 7000)
        }
    }
}
