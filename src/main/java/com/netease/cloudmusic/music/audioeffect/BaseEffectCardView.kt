/*
 * Hosts a visualizer inside a card frame. The visualizer is built once per card with a fixed
 * playback clock and an image loader that sends loads through the IImage service. It is added to
 * the subclass's container on the first attach to a window. The FFT model from
 * setCloudMusicVisualizer is only stored and is handed to the visualizer on each attach. setActive
 * resumes or pauses playback and rotation, and detaching stops rotation without changing the
 * active flag.
 */
package com.netease.cloudmusic.music.audioeffect

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.facebook.drawee.view.DraweeView
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.visualizer.FftVisualizer
import com.netease.cloudmusic.visualizer.ImageLoader
import com.netease.cloudmusic.visualizer.PlaybackClock
import com.netease.cloudmusic.visualizer.view.CloudMusicVisualizerView
import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener

abstract class BaseEffectCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The clock always reports the same position and delay, so the visualizer does not follow the
     * real playback position.
     */
    private val visualizerView = CloudMusicVisualizerView(context).apply {
        setPlayerDuration(object : PlaybackClock {
            override fun getPosition(): Long = 25000
            override fun getDelay(): Int = 25000
        })
        setImageLoader(object : ImageLoader {
            override fun load(
                draweeView: DraweeView<*>,
                url: String?,
                lowResUrl: String?,
                novaControllerListener: NovaControllerListener
            ) {
                ServiceFacade.get(IImage::class.java).loadImageLowToHighRes(
                    draweeView, url, lowResUrl,
                    true, 2048f, true, 0, true, false, 0f, null, null,
                    novaControllerListener, 2048f, true, 0f
                )
            }
        })
    }

    /**
     * Set only by setActive; controllers built in EffectCardSizes read it through isActive to
     * report whether FFT is enabled.
     */
    private var active = false
    private var visualizerModel: FftVisualizer? = null
    /**
     * The visualizer is added to the returned group at match-parent size.
     */
    abstract fun getVisualizerContainer(): ViewGroup

    fun isActive(): Boolean = active

    open fun setActive(value: Boolean) {
        active = value
        if (active) {
            visualizerView.resume()
            visualizerView.startRotation(true)
        } else {
            visualizerView.pause()
            visualizerView.stopRotation(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detached card keeps the visualizer as its child, so a reattach must not add it again;
        // adding a view that already has a parent throws.
        if (visualizerView.parent == null) {
            getVisualizerContainer().addView(visualizerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The model is reapplied on every attach, so a model set while attached takes effect only
        // on the next attach.
        visualizerModel?.let { visualizerView.setVisualizer(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visualizerView.stopRotation(false)
    }

    /**
     * Loads the cover with an empty first argument and rotates at speed 5; createEffectCard calls
     * setEffectStyle right after, which lowers the speed to 1.
     */
    fun setCenterImage(centerImage: String?) {
        visualizerView.loadCover("", centerImage)
        visualizerView.startRotation(true)
        visualizerView.setRotationSpeed(5f)
    }

    fun setEffectStyle(effectId: Long) {
        val fftStyle = visualizerView.getVisualizerType(effectId)
        visualizerView.setVisualizerType(fftStyle)
        visualizerView.setRotationSpeed(1f)
        visualizerView.startRotation(true)
    }

    open fun setCloudMusicVisualizer(visualizer: FftVisualizer) {
        visualizerModel = visualizer
    }
}
