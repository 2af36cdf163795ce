/*
 * Turns the shared Iot player screen into a radio player with one play toggle. initViewModel
 * installs a RadioPlayerViewModel as the operator, and the play button calls toggleRadio on that
 * operator. The button is enabled only while the base reports the player active. Double taps are
 * consumed with no action.
 */
package com.netease.cloudmusic.audio.player

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.reportcore.click.ClickTracker

class IotRadioPlayerFragment : IotPlayerFragmentBase(), View.OnClickListener {
    private var playButton: ImageView? = null

    override fun getLayoutId(): Int = LayoutRes.fragment_iot_radio_player

    override fun initViewModel(activity: FragmentActivity) {
        setOperator(ViewModelProvider(activity).get(RadioPlayerViewModel::class.java))
    }

    /**
     * Runs after the base's icon update each time, so the radio icon is reapplied and the base
     * control button stays disabled.
     */
    override fun updatePlayIcon() {
        super.updatePlayIcon()
        applyIcon(playButton, ResStyles.ic_radio_play)
        controlButton()?.isEnabled = false
    }

    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        super.onClick(v)
        when (v) {
            // The cast relies on the operator set in initViewModel implementing IRadioOperatorApi.
            playButton -> {
                (currentOperator() as IRadioOperatorApi).toggleRadio()
            }
        }
        ClickTracker.afterClick(v)
    }

    /**
     * The play button follows the active state, so it cannot be tapped while the player is
     * inactive.
     */
    override fun onActiveChanged(isActive: Boolean) {
        super.onActiveChanged(isActive)
        playButton?.isEnabled = isActive
    }

    override fun initViews() {
        super.initViews()
        playButton = contentRoot()?.findViewById(IdRes.radio_play)
        playButton?.setOnClickListener(this)
        // Returning true consumes both gestures; only a confirmed single tap does anything.
        gestureSwitcher()?.setOnGestureListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                onDoubleTapAction()
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                handleSingleTap()
                return true
            }
        })
    }

    private fun onDoubleTapAction() {
        // do nothing
    }
}
