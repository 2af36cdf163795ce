/*
 * Animates the player's disc head, which swings between 0° and -30° about a pivot, and the two
 * disc pages of a PlayerDiscViewFlipper, whose shown page spins. Requests to raise or lower the
 * head are posted to the handler as runnables. These read a shared state that the animation
 * listeners write (1 lowering, 2 down, 3 raising, 4 raised). Flipper callbacks raise the head on
 * drag, load covers from the fragment's cover rows and reset the pages after a switch.
 * syncWithPlayState maps the play service's state onto head and rotation, and release stops
 * rotation and drops pending callbacks.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.ImageView
import com.facebook.drawee.view.DraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.ui.PlayerDiscViewFlipper
import com.netease.cloudmusic.ui.RotationConstraintLayout
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.dp2pxFloat
import com.netease.cloudmusic.utils.dp2pxInt
import kotlin.jvm.JvmStatic

class DiscController(val fragment: NewTvPlayerFragmentBase, val flipper: PlayerDiscViewFlipper,
                     val discHead: View, pivotX: Float = dp2pxFloat(14f),
                     pivotY: Float = dp2pxFloat(14f)) {

    private val TAG = DiscController::class.java.simpleName
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, and
     * all head runnables run there.
     */
    private val handler = Handler()
    /**
     * Starts at 2 (down), so a first put-down request is skipped while a first pick-up animates.
     */
    private var state = 2

    /**
     * fillAfter keeps the head at the end angle of each 300 ms swing.
     */
    private val pickUpAnim = DiscRotateAnimation(0f, -30f, pivotX, pivotY).apply {
        duration = 300L
        repeatCount = 0
        fillAfter = true
        isFillEnabled = true
        this.setAnimationListener(PauseOnEndListener(this, this@DiscController))
    }
    private val putDownAnim = DiscRotateAnimation(-30f, 0f, pivotX, pivotY).apply {
        duration = 300L
        repeatCount = 0
        fillAfter = true
        isFillEnabled = true
        this.setAnimationListener(RotateStartListener(this, this@DiscController))
    }

    /**
     * Marks the head raising on start and, once the swing has truly finished, raised. It then
     * pauses the active disc and clears any forced angle so the next pick-up sweeps again.
     */
    class PauseOnEndListener(private val rotateAnim: DiscRotateAnimation, private val controller: DiscController) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            // Ignore an end that comes before the animation has completed
            if (rotateAnim.getInterpolatedTime() < 1) {
                return
            }
            controller.state = 4
            controller.activeLayout?.pause()
            rotateAnim.setForcedDegrees(Integer.MIN_VALUE)
        }

        override fun onAnimationStart(animation: Animation) {
            controller.state = 3
        }
    }

    class RotateStartListener(private val rotateAnim: DiscRotateAnimation, private val controller: DiscController) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        /**
         * There is no completion check here: any end marks the head down and restarts rotation.
         */
        override fun onAnimationEnd(animation: Animation) {
            controller.state = 2
            controller.startRotation()
            rotateAnim.setForcedDegrees(Integer.MIN_VALUE)
        }

        override fun onAnimationStart(animation: Animation) {
            controller.state = 1
        }
    }

    /**
     * Records the latest interpolated time for the pick-up listener and can be pinned to an angle.
     * While forcedDegrees is not Integer.MIN_VALUE, every frame draws that angle, so a forced -30
     * shows the head fully raised from the first frame.
     */
    class DiscRotateAnimation(fromDegrees: Float, toDegrees: Float, private val pivotX: Float, private val pivotY: Float) :
            RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY) {

        private var interpolatedTime = 0f
        private var forcedDegrees = Integer.MIN_VALUE

        fun setForcedDegrees(f: Int) {
            forcedDegrees = f
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            this.interpolatedTime = interpolatedTime
            if (forcedDegrees != Integer.MIN_VALUE) {
                // 直接强制指定角度
                t.matrix.setRotate(forcedDegrees.toFloat(), pivotX, pivotY)
            } else {
                super.applyTransformation(interpolatedTime, t)
            }
        }

        fun getInterpolatedTime() = interpolatedTime
    }

    /**
     * While a swing runs (1 or 3) it re-checks every 50 ms, so a swing is never cut short. When
     * the head is already raised (4) it does nothing, and a hidden head drops the request.
     * putDownRunnable mirrors this, skipping when the head is already down (2).
     */
    private val pickUpRunnable = object : Runnable {
        override fun run() {
            if (state == 1 || state == 3) {
                handler.postDelayed(this, 50)
            } else if (state == 4) {
                // do nothing
            } else {
                if (discHead.visibility != View.VISIBLE) return
                discHead.clearAnimation()
                discHead.startAnimation(pickUpAnim)
            }
        }
    }

    private val putDownRunnable = object : Runnable {
        override fun run() {
            if (state == 1 || state == 3) {
                handler.postDelayed(this, 50)
            } else if (state == 2) {
                // do nothing
            } else {
                if (discHead.visibility != View.VISIBLE) return
                discHead.clearAnimation()
                discHead.startAnimation(putDownAnim)
            }
        }
    }

    init {
        setupDiscListener()
    }

    /**
     * Gives 0 when the first child is the shown view, else 1. It is recomputed on each access, so
     * the getters below follow every flip.
     */
    private val activeIndex: Int
        get() {
            val view = flipper.getChildAt(0)
            return if (view == flipper.currentView) 0 else 1
        }
    /**
     * Index 0 pairs layout om with cover agl, and index 1 pairs layout oo with cover agk; the
     * inactive getters take the other pair. Lookups may return null, which the calls here handle
     * with ?.
     */
    val activeLayout: RotationConstraintLayout?
        get() = flipper.findViewById<RotationConstraintLayout>(if (activeIndex == 0) R.id.om else R.id.oo)
    val activeCover: ImageView?
        get() = flipper.findViewById<ImageView>(if (activeIndex == 0) R.id.agl else R.id.agk)
    val inactiveCover: NeteaseMusicSimpleDraweeView?
        get() = flipper.findViewById<NeteaseMusicSimpleDraweeView>(if (activeIndex == 0) R.id.agk else R.id.agl)
    private val inactiveLayout: RotationConstraintLayout?
        get() = flipper.findViewById<RotationConstraintLayout>(if (activeIndex == 0) R.id.oo else R.id.om)

    /**
     * Both requests cancel any pending one first, so only the latest runs, on the next handler
     * turn.
     */
    fun startPutDown() {
        handler.removeCallbacks(pickUpRunnable)
        handler.removeCallbacks(putDownRunnable)
        handler.post(putDownRunnable)
    }

    fun startPickUp() {
        handler.removeCallbacks(pickUpRunnable)
        handler.removeCallbacks(putDownRunnable)
        handler.post(pickUpRunnable)
    }

    fun stopRotation() {
        activeLayout?.stop()
    }

    private fun setupDiscListener() {
        // This is checked once, when the controller is built.
        if (PlayService.isPlayingRadio()) {
            flipper.setOverScroll(true)
        }
        flipper.setOnPlayerDiscListener(object : PlayerDiscViewFlipper.OnPlayerDiscListener {
            override fun onScrolled(isLeft: Boolean) {
                startPickUp()
                activeLayout?.pause()
            }

            override fun onDiscSwitchComplete(isTmpSwitch: Boolean, fallback: Boolean, isLeft: Boolean) {
                // While switching is locked, nothing is updated and the head is not lowered.
                if (fragment.isSwitchLocked) {
                    return
                }
                if (isTmpSwitch) {
                    // A temporary switch restores the texts and the cover at index 1, the current
                    // entry (the song played may not be the next row, e.g. a skipped song). The play
                    // service's cover rows put the song names under artists and the singers under albums.
                    fragment.logMusicName(fragment.getCoverInfo()?.artists?.get(1))
                    fragment.logSingerName(fragment.getCoverInfo()?.albums?.get(1))
                    DiscController.loadCover(inactiveCover, fragment.getCoverInfo()?.names?.get(1), fragment.getCoverInfo()?.urls?.get(1))
                } else {
                    if (!fallback) {
                        // A real switch turns gestures off until setGestureEnabled(true) and sends
                        // message 4 for a left move or 5 for a right one. It then resets the page
                        // that left and readies the shown one; a fallback only resets the pages.
                        handler.removeMessages(15)
                        setGestureEnabled(false)
                        NeteaseMusicApplication.getInstance().sendMessageToService(if (isLeft) 4 else 5, 1, 0, null)
                        inactiveLayout?.stopAndRest()
                        activeLayout?.prepareAnimation()
                    } else {
                        inactiveLayout?.stopAndRest()
                        activeLayout?.prepareAnimation()
                    }
                }
                // Only a temporary switch lowers the head here, and only if playback is not paused
                // by the user or stopped.
                if (!PlayService.isPlayingPausedByUserOrStopped() && isTmpSwitch) {
                    startPutDown()
                }
            }

            override fun onDiscDirectionChange(isLeft: Boolean?) {
                // The play service's cover rows are prev, current, next: a move to the left brings
                // in the next song (2), to the right the previous (0), none the current (1).
                val index = when (isLeft) {
                    true -> 2
                    false -> 0
                    null -> 1
                }
                DiscController.loadCover(activeCover, fragment.getCoverInfo()?.names?.get(index), fragment.getCoverInfo()?.urls?.get(index))
            }

            override fun onDiscSwitchHalf(isLeft: Boolean?) {
                val index = when (isLeft) {
                    true -> 2
                    false -> 0
                    null -> 1
                }
                fragment.logMusicName(fragment.getCoverInfo()?.artists?.get(index))
                fragment.logSingerName(fragment.getCoverInfo()?.albums?.get(index))
            }
        })
        resetDisc()
        IotLogger.trace(TAG, "discHelper init")
    }


    fun setGestureEnabled(state: Boolean) {
        flipper.setGestureEnable(state)
    }

    /**
     * Assumes the head is down before syncing, so a playing track just restarts rotation while
     * play state 1 raises the head snapped to -30°.
     */
    fun resetDisc() {
        discHead.clearAnimation()
        this.state = 2
        syncWithPlayState()
        activeLayout?.prepareAnimation()
        inactiveLayout?.stopAndRest()
    }

    fun startRotation() {
        val anim = activeLayout?.animationHolder
        if (anim != null && !anim.isRunning) {
            anim.start()
        }
    }

    /**
     * Detaching the listeners keeps a late animation end from changing state or restarting
     * rotation.
     */
    fun release() {
        stopRotation()
        discHead.clearAnimation()
        putDownAnim.setAnimationListener(null)
        pickUpAnim.setAnimationListener(null)
        handler.removeCallbacksAndMessages(null)
    }

    fun switchDisc(isLeft: Boolean) {
        flipper.switchDisc(isLeft)
    }

    /**
     * Play state 3 starts rotation and, unless the head is down, lowers it with putDownAnim forced
     * to 0°, a snap rather than a swing. Play state 1 raises it snapped to -30°, and other states
     * change nothing.
     */
    fun syncWithPlayState() {
        var playState = PlayService.getPlayingState()
        // 快听界面唱臂一律抬起
        if (QuickListenLayout.Companion.isQuickListenMainActivity(fragment.activity)) {
            // With state 4 set first, pickUpRunnable treats the head as raised and runs no
            // animation.
            state = 4
            playState = 1
        }
        if (playState == 3) {
            startRotation()
            if (this.state != 2) {
                putDownAnim.setForcedDegrees(0)
                startPutDown()
            }
        } else if (playState == 1) {
            pickUpAnim.setForcedDegrees(-30)
            startPickUp()
        }
    }

    companion object {
        @JvmStatic
        fun loadCover(v: ImageView?, url: String? = "", thumbUrl: String? = "",
                      dimension: Int = dp2pxInt(196)) {
            // The two URLs joined form the view's tag. When it equals the stored tag the load is
            // skipped, so repeated calls for the same cover do nothing.
            val tag = "$url$thumbUrl"
            if (tag == v?.tag) {
                return
            }
            // Both images are requested at dimension by dimension, and a null URL result becomes
            // an empty string. The view must be a DraweeView or the cast below throws.
            val thumbImage = ImageUrlUtils.getImageUrl(thumbUrl, dimension, dimension)
                    ?: ""
            val coverImage = ImageUrlUtils.getImageUrl(url, dimension, dimension)
                    ?: ""
            v?.let {
                ImageLoadUtils.loadImageWithThumbnailAutoPlay(v as DraweeView<*>,
                        thumbImage, coverImage, TagBitmapCallback(v, DiscController, thumbImage, coverImage, tag))
            }
        }

        /**
         * The tag is stored only after the final bitmap is set and is cleared on failure, so the
         * next loadCover with the same URLs retries a failed load.
         */
        class TagBitmapCallback(private val v: ImageView, o: Any, private val thumbImage: String, private val coverImage: String, private val tag: String) : ImageLoadUtils.ImageRequestContext(o) {
            override fun onSafeFinalBitmapSet(bitmap: Bitmap, platformBitmapFactory: PlatformBitmapFactory, executorSupplier: ExecutorSupplier) {
                (v as DraweeView<*>).tag = tag
            }

            override fun onFailure(id: String, throwable: Throwable) {
                (v as DraweeView<*>).tag = ""
            }
        }
    }
}
