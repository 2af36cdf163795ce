/*
 * Podcast version of the player screen: it binds to an activity-scoped PodcastOperatorApi, shows
 * or hides an operator button as that model reports, and adds a playback speed button. Clicks on
 * both buttons go through onClick, between the ClickTracker calls, and speed clicks are also
 * logged in trackClick. initViews must run before clicks or visibility updates have any effect,
 * because it looks up the buttons that the other methods reach through nullable fields.
 */
package com.netease.cloudmusic.audio.player.podcast

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.R
import com.netease.cloudmusic.audio.player.IotPlayerFragment
import com.netease.cloudmusic.audio.player.TrackingUtils
import com.netease.cloudmusic.module.player.PlaybackSpeedController
import com.netease.cloudmusic.reportcore.click.ClickTracker
import java.util.HashMap

class IotPodcastPlayerFragment : IotPlayerFragment() {

    override fun initViewModel(activity: FragmentActivity) {
        // The model is scoped to the activity, so every fragment of that activity that asks for
        // this class gets the same instance.
        operator = ViewModelProvider(activity).get(PodcastOperatorApi::class.java)
    }

    private var speedButton: AppCompatImageView? = null
    private var operatorButton: AppCompatImageView? = null

    override fun trackClick(v: View) {
        super.trackClick(v)
        if (v == speedButton) {
            // Speed clicks get an extra log entry with target change_speed, after the base class
            // has tracked the click.
            TrackingUtils.logClick(this, v, "618a5b29f0921a95d2808289", null, null, HashMap<String, String>().apply {
                this["target"] = "change_speed"
            })
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        (operator as PodcastOperatorApi).observeOperatorHidden(viewLifecycleOwner) { hidden: Boolean ->
            if (hidden) {
                (operatorButton)?.visibility = View.GONE
            } else {
                (operatorButton)?.visibility = View.VISIBLE
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.iot_podcast_player

    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        super.onClick(v)
        when {
            v == operatorButton -> {
                (operator as? PodcastOperatorApi)?.onOperatorClick(operatorButton)
            }
            v == speedButton -> {
                val cur = PlaybackSpeedController.getSpeed(1)
                // 倍速循环切换：每次 +0.25，1.5 之后跳到 2.0，2.0 之后回到 0.5
                var next = 2.0F
                // Each step is a multiple of 0.25, which floats hold exactly, so the equality
                // checks hold along the cycle 0.5 → 0.75 → 1.0 → 1.25 → 1.5 → 2.0 → 0.5.
                if (cur == 2.0F) {
                    next = 0.5F
                } else if (cur != 1.5F) {
                    next = 0.25F + cur
                }
                PlaybackSpeedController.setSpeed(next)
            }
        }
        ClickTracker.afterClick(v)
    }

    override fun initViews() {
        super.initViews()
        rootView?.let {
            // If rootView is null, both lookups are skipped, the buttons stay null and no
            // listeners are set.
            speedButton = it.findViewById<AppCompatImageView>(R.id.speed_button)
            operatorButton = it.findViewById<AppCompatImageView>(R.id.operator_button)
        }

        speedButton?.setOnClickListener(this)
        operatorButton?.setOnClickListener(this)

        // onSingleTapConfirmed fires only once a second tap is ruled out. A single tap therefore
        // calls onCoverSingleTap, and a double tap is consumed without any action.
        pagerView?.setOnGestureListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return true.also { onCoverSingleTap() }
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true.also { noOp() }
            }
        })
    }

    private fun noOp() {
        //do nothing
    }

    fun updateSpeedIcon(speed: Float?) {
        // Each speed in the cycle maps to its own icon; null or any other value falls back to the
        // 0.5x icon.
        val res = when (speed) {
            0.5F -> R.drawable.speed_0_5x
            0.75F -> R.drawable.speed_0_75x
            1.0F -> R.drawable.speed_1x
            1.25F -> R.drawable.speed_1_25x
            1.5F -> R.drawable.speed_1_5x
            2.0F -> R.drawable.speed_2x
            else -> R.drawable.speed_0_5x
        }
        (speedButton)?.setImageResource(res)
    }
}
