/*
 * Shows a login QR overlay on top of a player activity at most once per day, and dismisses it by
 * countdown or back key. Construction registers a lifecycle observer. On the activity's create
 * event it checks the stored QR time and the remote config, waits 15 seconds, and, if no music
 * cookie exists, gets the HonorLoginViewModel, observes its QR bitmap and login result, then
 * starts polling. A non-null bitmap inflates a full-screen overlay, starts a 15-second countdown
 * in its title and records the QR time. A login result with code 200 asks the play-continue
 * service to sync server settings.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.Pair
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.audio.auth.HonorLoginViewModel
import com.netease.cloudmusic.common.ServiceFacade
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.iot.binding.RoundedItemBinding
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.hotel.HotelConfigStore
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.fadeTo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HotelPlayerUIHelper(
    private val activityBase: FragmentActivity,
) {

    /**
     * Null until the first QR bitmap arrives; while it is null, handleBackKey returns false.
     */
    private var binding: RoundedItemBinding? = null
    private var viewModel: HonorLoginViewModel? = null

    /**
     * Runs for 15 s with a tick each second; it is started only when the overlay is shown and is
     * cancelled on destroy.
     */
    private val timer = object : CountDownTimer(15000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds left, rounded down: a tick at 14600 ms shows 14.
            val text = activityBase.getString(R.string.au4, (millisUntilFinished / 1000).toString())
            binding?.title?.text = text
        }

        override fun onFinish() {
            // When the countdown ends, the overlay goes to fadeTo(false); unlike the back-key
            // path, it is not removed from its parent here.
            binding?.root?.fadeTo(false)
        }
    }

    init {
        // Adding an observer replays the events already passed, so onCreate still fires if the
        // helper is built after the activity was created.
        activityBase.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                initAfterDelay()
            }
            override fun onDestroy(owner: LifecycleOwner) {
                timer.cancel()
            }
        })
    }

    /**
     * 延迟15秒后再初始化
     * 同天内显示过之后，不再显示
     */
    private fun initAfterDelay() {
        // Skips when a QR was already shown on the same calendar day as now.
        if (DateTimeUtils.isSameDay(HotelConfigStore.getQrGetTime(), System.currentTimeMillis())) {
            return
        }
        if (!HotelRemoteConfig.needsLoginTip()) {
            return
        }
        activityBase.lifecycleScope.launch {
            // The coroutine is tied to the activity lifecycle, so leaving during the wait cancels
            // it before any view model is created.
            delay(15000)
            // Checked after the delay, so a login completed during the wait suppresses the tip.
            if (ErrorHandler.hasMusicUCookie()) {
                return@launch
            }
            // Scoped to the activity, so other users of this view model in the same activity share
            // one instance.
            viewModel = ViewModelProvider(activityBase)[HonorLoginViewModel::class.java]
            observeLiveData()
            viewModel?.startLoginPolling()
        }
    }

    private fun observeLiveData() {
        val viewModel = this.viewModel ?: return
        // Both observers are bound to the activity and stop with it.
        viewModel.qrCodeBitmap.observe(activityBase) { showPlayerView(it) }
        viewModel.loginResult.observe(activityBase) { resumePlayContinue(it) }
    }

    private fun showPlayerView(bitmap: Bitmap?) {
        // A null bitmap is ignored and nothing is shown.
        if (bitmap != null) {
            val binding = RoundedItemBinding.inflate(activityBase.layoutInflater)
            this.binding = binding
            activityBase.addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            binding.image?.setImageBitmap(bitmap)

//            设置渐变背景
            val list = listOf<Int>(
                Color.parseColor("#e6080812"),
                Color.parseColor("#e6080812"),
                Color.parseColor("#33080812")
            )
            // Three stops with the first two equal, so the colour holds through the left half and
            // changes only across the right half.
            binding.container?.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, list.toIntArray())

            // Focus is requested after the view is attached and laid out, so key events reach the
            // overlay.
            binding.root?.post(object : Runnable {
                override fun run() {
                    this@HotelPlayerUIHelper.binding?.root?.requestFocus()
                }
            })

            timer.start()
            // The same-day check in initAfterDelay reads this stored time.
            HotelConfigStore.saveQrGetTime()
        }
    }

    private fun resumePlayContinue(data: Pair<Int?, Any?>?) {
        // Null data, a null code or any code other than 200 leaves the playback settings
        // untouched.
        if (data?.first != 200) {
            return
        }
        ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)
            ?.let {
                it.syncServerSetting()
            }
    }

    /**
     * 按动画消失
     */
    fun handleBackKey(keyCode: Int): Boolean {
        // 4 is Android's KEYCODE_BACK; any other key returns false.
        if (keyCode == 4) {
            val binding = this.binding ?: return false
            if (binding.root?.isVisible == true) {
                // Captured before the animation so the end action can detach the overlay from the
                // container it was added to.
                val parent = binding.root?.parent as? ViewGroup
                binding.root?.animate()
                    ?.alpha(0f)
                    ?.withEndAction(object : Runnable{
                        override fun run() {
                            this@HotelPlayerUIHelper.binding?.root?.isVisible = false
                            parent?.removeView(this@HotelPlayerUIHelper.binding?.root)
                        }
                    })
                    ?.start()
                // Returns true at once; the removal happens only when the alpha animation
                // finishes.
                return true
            }
        }
        return false
    }
}
