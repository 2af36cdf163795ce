/*
 * Loads an animated cover image into the view as soon as the animator is built and keeps the
 * Animatable that the loader hands back. Calls to start, stop or setPlaying do nothing until that
 * load has finished and set the animation.
 */
package com.netease.cloudmusic.tv.activity.playerhelper.podcast

import android.graphics.drawable.Animatable
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.ImageLoadUtils

class PodcastCoverAnimator(private val view: SimpleDraweeView) {
    /**
     * Stays null until the final image is set, and also when the loaded image is not animated.
     */
    private var animation: Animatable? = null

    init {
        loadCover()
    }

    private fun loadCover() {
        ImageLoadUtils.loadImage(view, "res:///2131559681", object : ImageLoadUtils.ImageRequestContext(view.context) {
            override fun onSafeFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                super.onSafeFinalImageSet(id, imageInfo, anim)
                animation = anim

                // Playback may already be running when the load finishes, so the animation starts
                // here at once instead of waiting for a later start call.
                if (PlayService.isRealPlaying()) {
                    anim?.start()
                }
            }
        })
    }

    fun start() {
        animation?.start()
    }

    fun stop() {
        animation?.stop()
    }

    fun setPlaying(isPlaying: Boolean) {
        if (isPlaying) start() else stop()
    }
}
