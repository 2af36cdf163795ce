/*
 * Crossfades between two images using two center-cropped drawee children inside a ViewAnimator.
 * Callers load the visible child with setImage and preload the hidden child with setNextImage,
 * then call advanceIfIdle to fade between them. The fade listeners keep animatorIsRunning current,
 * so a new swap is not started while a fade is still running.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ViewAnimator
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.utils.ImageLoadUtils as ImageUtils

class PreviewFlipper(context: Context, attrs: AttributeSet?) : ViewAnimator(context, attrs) {
    private lateinit var childOne: SimpleDraweeView
    private lateinit var childTwo: SimpleDraweeView

    /**
     * This is true from the start to the end of either fade, and only the listeners change it.
     */
    var animatorIsRunning = false
        private set

    init {
        setupViews(context)
    }

    private fun setupViews(context: Context) {
        setInAnimation(context, android.R.anim.fade_in)
        setOutAnimation(context, android.R.anim.fade_out)

        // These listeners attach to the animations loaded by the two calls above, so those calls
        // must come first.
        inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                animatorIsRunning = false
            }

            override fun onAnimationStart(animation: Animation) {
                animatorIsRunning = true
            }
        })

        outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                animatorIsRunning = false
            }

            override fun onAnimationStart(animation: Animation) {
                animatorIsRunning = true
            }
        })

        SimpleDraweeView(context).also {
            it.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            childOne = it
        }

        SimpleDraweeView(context).also {
            it.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            childTwo = it
        }
        // There are exactly two children, so showNext alternates between them and getNextView
        // picks the child it will reveal.
        addView(childOne)
        addView(childTwo)
    }

    // The child that is not currently shown.
    private fun getNextView(): View {
        return if (this.currentView == this.childOne) this.childTwo else this.childOne
    }

    fun advanceIfIdle() {
        // A call made while a fade is running is dropped, not queued.
        if (!animatorIsRunning) {
            this.showNext()
        }
    }

    fun setImage(imageUrl: String) {
        (currentView as? SimpleDraweeView)?.let {
            ImageUtils.loadImage(it, imageUrl)
        }
    }

    fun setNextImage(imageUrl: String) {
        // Loading into the hidden child lets the image arrive before advanceIfIdle fades it in.
        ImageUtils.loadImage(getNextView() as SimpleDraweeView, imageUrl)
    }
}
