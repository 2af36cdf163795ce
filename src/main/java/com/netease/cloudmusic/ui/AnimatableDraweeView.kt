/*
 * Plays an animated image, such as WebP, from a URI set in XML or code. start() records the intent
 * and either reuses a cached Animatable or asks the IImage service to load one, which then starts
 * in the load callback. Attach and visibility callbacks restart or stop that Animatable, but only
 * while the mAnimStarted flag is set. stop() clears the flag. reset() also drops the cached
 * Animatable, so the next start() loads it again.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.common.ServiceRegistry
import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.core.iimage.IImage

class AnimatableDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CommonSimpleDraweeView(context, attrs, defStyleAttr) {

    /**
     * Set by start() only when a URI exists, and cleared by stop(). Attach and visibility
     * callbacks check it before restarting playback.
     */
    private var mAnimStarted = false
    /**
     * Filled in by the load callback and reused on later starts, until reset() clears it.
     */
    private var mAnimatable: Animatable? = null
    private var mWebpOnLineAnimRes: String? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, BackgroundStyleable.AnimatableDraweeView, 0, 0)
        try {
            // -1 marks the attribute as absent. In that case no URI is set and the start() below
            // does nothing.
            val animRes = typedArray.getResourceId(BackgroundStyleable.AnimatableDraweeView_animRes, -1)
            if (animRes != -1) {
                setAnimateRes(animRes)
            }
            start()
        } finally {
            typedArray.recycle()
        }
    }

    private fun performStart() {
        if (mAnimatable != null) {
            startInner()
        } else {
            // The Animatable only arrives with the final image, so playback begins in the callback
            // rather than here.
            ServiceRegistry.get(IImage::class.java).loadAnimatedImage(this, mWebpOnLineAnimRes, object : IImage.SafeImageListener(this) {
                override fun onSafeFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    mAnimatable = animatable
                    startInner()
                }
            })
        }
    }

    private fun startInner() {
        mAnimatable?.apply {
            // The loaded Animatable is shown as the image only if it is a Drawable and not already
            // the view's drawable, which avoids setting the same drawable again.
            if (this is Drawable && drawable != this) {
                setImageDrawable(this)
            }
            start()
        }
    }

    private fun stopInner() {
        mAnimatable?.stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // startInner does nothing if no Animatable has loaded yet.
        if (mAnimStarted) {
            startInner()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopInner()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Becoming visible may start a load when nothing is cached. Any other visibility stops
        // playback but keeps mAnimStarted, so the animation resumes later.
        if (visibility == VISIBLE) {
            if (mAnimStarted) {
                performStart()
            }
        } else {
            stopInner()
        }
    }

    fun reset() {
        stop()
        mAnimatable = null
    }

    fun setAnimateRes(webpAnimRes: Int) {
        mWebpOnLineAnimRes = "res:///$webpAnimRes"
    }

    fun setAnimateRes(webpAnimRes: String) {
        mWebpOnLineAnimRes = webpAnimRes
    }

    fun start() {
        // A null or empty URI makes start() do nothing, and mAnimStarted stays false.
        if (!mWebpOnLineAnimRes.isNullOrEmpty()) {
            mAnimStarted = true
            performStart()
        }
    }

    fun stop() {
        mAnimStarted = false
        stopInner()
    }
}
