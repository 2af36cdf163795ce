/*
 * Splash panel that shows a title, subtitle and play button taken from a remote config, over a
 * purple gradient or a supplied background. An optional background image is loaded and, if it is
 * animated, started once set. The play button wraps the caller's action in click tracking.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.iot.binding.ViewXindongSplashBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.activity.remoteconfig.XindongSplashRemoteConfig
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.ImageLoadUtils

class XindongSplashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this layout, so the panel's content lives inside this FrameLayout.
     */
    private val binding = ViewXindongSplashBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        // Default background; setBgDrawable replaces it only when given a non-null drawable.
        binding.root.background = DrawableFactory2.createGradient(
            0.0f,
            intArrayOf(Color.parseColor("#564072"), Color.parseColor("#271D34")),
            GradientDrawable.Orientation.TOP_BOTTOM,
            null
        )
    }

    fun bindConfig(config: XindongSplashRemoteConfig) {
        binding.tvTitle.text = config.title
        binding.tvSubtitle.text = config.subtitle
        binding.btnPlay.text = config.buttonText
        // A blank URL skips loading, so the image view keeps whatever it showed before.
        if (config.bgImageUrl.isNotBlank()) {
            ImageLoadUtils.loadImage(binding.image, config.bgImageUrl, object : ImageLoadUtils.ImageRequestContext(context) {
                override fun onSafeFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // Animated images (such as GIF or WebP) are started once they load; static
                    // ones give null and nothing happens.
                    animatable?.start()
                }
            })
        }
    }

    fun setBgDrawable(drawable: Drawable?) {
        drawable?.let { binding.root.background = it }
    }

    fun setOnPlayClickListener(listener: () -> Unit) {
        // Each click replaces any earlier listener, and the tracker calls bracket the caller's
        // action.
        binding.btnPlay.setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            listener.invoke()
            ClickTracker.afterClick(view)
        }
    }
}
