/*
 * Drives the small rotating cover disc shown for podcasts: it loads the cover image, spins the
 * disc and flashes a song-and-artist label. showSongName sets the label text, and after layout it
 * starts a delayed animation set that pulses the disc while sliding the label out and fading it.
 * The single animatorSet field is shared by showSongName, playScaleAndSlide and stopAnimation, so
 * a new label cancels or ends the previous animation before another is built. startCallback and
 * endCallback let the owner react when that animation starts and ends.
 */
package com.netease.cloudmusic.tv.activity.playerhelper.podcast

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.iot.binding.RotationCoverBinding
import com.netease.cloudmusic.ui.RotationConstraintLayout
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

class SmallDiskController(val binding: RotationCoverBinding, isPodcast: Boolean) {
    private var animatorSet: AnimatorSet? = null
    val coverView: SimpleDraweeView = binding.cover
    private val rotationDisk: RotationConstraintLayout = binding.rotationLayout
    val TAG: String = SmallDiskController::class.java.simpleName

    /**
     * Set by the owner; called from the animation listeners, on start after the label is reset and
     * on end.
     */
    var startCallback: (() -> Unit)? = null
    var endCallback: (() -> Unit)? = null

    init {
        // Non-podcast content collapses the view with GONE, whereas hide uses INVISIBLE and keeps
        // its space.
        binding.root.visibility = if (isPodcast) View.VISIBLE else View.GONE
        rotationDisk.prepareAnimation()
        binding.label.setShadowLayer(ViewUtils.sp2pxFloatInt(1), 0f, 0f, 0xCD000000.toInt())
        resetViews()
    }

    /**
     * The disc pulses to 105% and back over one second, starting eight seconds after
     * playScaleAndSlide is called.
     */
    private val scaleFactor = 1.05f
    private val animDuration = 1000L
    private val startDelay = 8000L

    private fun resetViews() {
        binding.label.alpha = 1f
        binding.label.translationX = 0f
    }

    /**
     * distance is the label's measured width, so the label slides left by its own full width while
     * fading from 1 to 0.
     */
    private fun playScaleAndSlide(distance: Float) {
        animatorSet?.end()
        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.rotationLayout, View.SCALE_X, 1f, scaleFactor, 1f),
                ObjectAnimator.ofFloat(binding.rotationLayout, View.SCALE_Y, 1f, scaleFactor, 1f),
                ObjectAnimator.ofFloat(binding.label, View.TRANSLATION_X, 0f, -distance),
                ObjectAnimator.ofFloat(binding.label, View.ALPHA, 1f, 0f)
            )
            duration = animDuration
            startDelay = this@SmallDiskController.startDelay
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    IotLogger.info(TAG, "animator start time: ${System.currentTimeMillis()}")
                    resetViews()
                    startCallback?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            // The framework also calls onAnimationEnd after a cancel, so endCallback can run when
            // showSongName or stopAnimation cancels a running set, not only when it completes.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    IotLogger.info(TAG, "animator end time: ${System.currentTimeMillis()}")
                    endCallback?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    fun stopAnimation() {
        pauseRotation()
        animatorSet?.cancel()
        rotationDisk.clearAnimation()
    }

    fun pauseRotation() {
        rotationDisk.pause()
    }

    fun hide() {
        binding.root.visibility = View.INVISIBLE
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    fun loadCover(coverPair: Pair<String, String>?) {
        coverPair?.let {
            // The thumbnail and cover keys together form the tag; it is written only once the
            // final bitmap is set and is cleared on failure, so a cover that failed or is still
            // loading is requested again.
            val newTag = it.first + it.second
            // Skip reloading when the same cover is already shown
            if (newTag == coverView.tag) {
                return
            }
            val thumbnailSize = ViewUtils.dp2pxInt(30)
            // Both URLs ask for a 30dp square; a null URL becomes an empty string.
            val coverUrl = ImageUrlUtils.getImageUrl(it.second, thumbnailSize, thumbnailSize) ?: ""
            val thumbnailUrl = ImageUrlUtils.getImageUrl(it.first, thumbnailSize, thumbnailSize) ?: ""
            ImageLoadUtils.loadImageWithThumbnailAutoPlay(coverView, coverUrl, thumbnailUrl, object : ImageLoadUtils.ImageRequestContext(this) {
                override fun onFailure(id: String, throwable: Throwable) {
                    coverView.tag = ""
                }

                override fun onSafeFinalBitmapSet(
                    bitmap: Bitmap,
                    platformBitmapFactory: PlatformBitmapFactory,
                    executorSupplier: ExecutorSupplier
                ) {
                    coverView.tag = newTag
                }
            })
        }
    }

    fun showSongName(songName: String?, artistName: String?) {
        if (songName != null && artistName != null) {
            animatorSet?.let {
                it.cancel()
            }
            binding.label.run {
                text = buildString {
                    // Each part longer than 20 characters is cut to its first 20 plus an ellipsis;
                    // a 25-character title shows 20 characters followed by "...".
                    if (songName.length > 20) {
                        append(songName.substring(0, 20) + "...")
                    } else {
                        append(songName)
                    }
                    append(" - ")
                    if (artistName.length > 20) {
                        append(artistName.substring(0, 20) + "...")
                    } else {
                        append(artistName)
                    }
                }
                // Posting waits until the label has laid out its new text, so its width matches
                // that text.
                post(object : Runnable {
                    override fun run() {
                        playScaleAndSlide(binding.label.width.toFloat())
                    }
                })
            }
        }
    }

    fun startRotation() {
        // Starts only if not already running, so repeated calls don't restart the spin; a null
        // holder does nothing.
        rotationDisk.animationHolder?.let {
            if (!(it.isRunning)) {
                it.start()
            }
        }
    }
}
