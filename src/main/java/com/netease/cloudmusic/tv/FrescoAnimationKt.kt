/*
 * Extension functions load an animated image into a drawee view through ImageLoadUtils and start
 * it once the final image arrives. Each passes an anonymous ImageRequestContext whose
 * onSafeFinalImageSet first calls the superclass, then acts only when the animatable is an
 * AnimatedDrawable2; other images are shown without playback. The local variant also wraps the
 * animation backend to bound looping and attaches a listener, while the remote variants keep the
 * default looping.
 */
@file:JvmName("FrescoAnimationKt")

package com.netease.cloudmusic.tv

import android.content.Context
import android.graphics.drawable.Animatable
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.tv.widgets.LoopCountAnimationBackend
import com.netease.cloudmusic.utils.ImageLoadUtils

fun SimpleDraweeView.loadLocalAnim(
    resId: Int,
    context: Context? = null,
    loop: Boolean? = true,
    listener: AnimationListener? = null
) {
    ImageLoadUtils.loadImage(this, "res:///${resId}", object :
        ImageLoadUtils.ImageRequestContext(context) {
        //sdk加载+自动播放
        override fun onSafeFinalImageSet(
            id: String?,
            info: ImageInfo?,
            animatable: Animatable?
        ) {
            super.onSafeFinalImageSet(id, info, animatable)
            if (animatable is AnimatedDrawable2) {
                // If the drawable has no backend, let is skipped and the assignment writes null
                // back, so nothing is wrapped.
                animatable.animationBackend = animatable.animationBackend?.let { animationBackend ->
                    if (loop != false) {
                        LoopCountAnimationBackend(animationBackend, Int.MAX_VALUE)
                    } else {
                        LoopCountAnimationBackend(animationBackend, 1)
                    }
                }
                // The listener is attached before start() so it is already in place when playback
                // begins; a null listener is passed as is.
                animatable.setAnimationListener(listener)
                animatable.start()
            }
        }
    })
}

fun SimpleDraweeView.loadRemoteAnim(url: String?, context: Context?) {
    ImageLoadUtils.loadImage(this, url, object : ImageLoadUtils.ImageRequestContext(context) {
        override fun onSafeFinalImageSet(
            id: String?,
            info: ImageInfo?,
            animatable: Animatable?
        ) {
            super.onSafeFinalImageSet(id, info, animatable)
            if (animatable is AnimatedDrawable2) {
                animatable.start()
            }
        }
    })
}

fun SimpleDraweeView.loadRemoteAnimLowToHigh(
    lowUrl: String?,
    highUrl: String?,
    context: Context?
) {
    // The low URL is loaded as a thumbnail before the high URL; the callback still only starts
    // animated results.
    ImageLoadUtils.loadImageWithThumbnail(this, lowUrl, highUrl,
        object : ImageLoadUtils.ImageRequestContext(context) {
            override fun onSafeFinalImageSet(
                id: String?,
                info: ImageInfo?,
                animatable: Animatable?
            ) {
                super.onSafeFinalImageSet(id, info, animatable)
                if (animatable is AnimatedDrawable2) {
                    animatable.start()
                }
            }
        })
}
