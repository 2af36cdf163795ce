package com.netease.cloudmusic.music.audioeffect

import android.content.Context
import android.view.View
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.visualizer.EffectController
import com.netease.cloudmusic.visualizer.FftVisualizer

class EffectCardSizes {
    /**
     * Pixel sizes are computed once, from the display density when the companion is first loaded.
     */
    companion object EffectCardFactory {
        private val STYLE_SINGLE = 1
        private val STYLE_DUAL = 2
        private val CARD_WIDTH = DisplayUtils.dpToPx(183.4f)
        private val CARD_HEIGHT = DisplayUtils.dpToPx(105.4f)
        private val ICON_SIZE = DisplayUtils.dpToPx(32.3f)
        private val CENTER_IMAGE_SIZE = DisplayUtils.dpToPx(50f)
        private val BLUR_RADIUS = 15f

        fun createEffectCard(
            context: Context,
            fftDataGenerator: FftDataProvider,
            imageUrl: String,
            bgImgUrl: String,
            immerBgImgUrl: String,
            style: Int,
            effectId: Long,
            playing: Boolean,
            blurRadius: Float = DisplayUtils.dpToPxFloat(BLUR_RADIUS)
        ): BaseEffectCardView {
            // Any style other than STYLE_SINGLE, not just STYLE_DUAL, yields an EffectImageCard.
            val card = when(style) {
                STYLE_SINGLE -> {
                    EffectCard(context).apply {
                        // A null sized URL becomes an empty string.
                        setImageUrl(ImageUrlUtils.getImageUrl(bgImgUrl, CARD_WIDTH, CARD_HEIGHT) ?: "", blurRadius)
                        // The tick shows only while playing and when this effect is the stored
                        // normal selection.
                        selectedIcon.visibility = if (playing && LyricEffectStore.getSelectedEffectId() == effectId) View.VISIBLE else View.GONE
                    }
                }

                else -> {
                    EffectImageCard(context).apply {
                        setImageUrl(ImageUrlUtils.getImageUrl(immerBgImgUrl, CARD_WIDTH, CARD_HEIGHT) ?: "", blurRadius)
                        // Image cards compare against the immersive selection instead.
                        selectedIcon.visibility = if (playing && LyricEffectStore.getSelectedImmersiveEffectId() == effectId) View.VISIBLE else View.GONE
                    }
                }
            }

            // The NULL effect gets no center image, visualizer or style.
            if (effectId != AudioEffectType.NULL.id) {
                card.setCenterImage(ImageUrlUtils.getImageUrl(imageUrl, CENTER_IMAGE_SIZE, CENTER_IMAGE_SIZE) ?: "")
                card.setCloudMusicVisualizer(FftVisualizer(object: EffectController {
                    // 保留最近一次回调的非空 audioEffect，供 setFFTEnable 使用
                    private var audioEffect: AudioBufferListener? = null
                    override fun registerCallback(audioEffect: AudioBufferListener?) {
                        // Registration always passes false; only setFFTEnable passes true.
                        fftDataGenerator.setListenerEnabled(audioEffect, false)
                        if (audioEffect != null) {
                            this.audioEffect = audioEffect
                        }
                    }

                    override fun isFFTEnable(): Boolean {
                        // FFT state follows card focus through setActive below.
                        return card.isActive()
                    }

                    override fun setFFTEnable(enable: Boolean) {
                        fftDataGenerator.updateListener(audioEffect, enable)
                    }
                })
                )
                // Runs after setCenterImage so its rotation speed of 1 wins.
                card.setEffectStyle(effectId)
            }

            card.setOnFocusChangeListener { _, hasFocus ->
                card.setActive(hasFocus)
            }
            return card
        }

        fun getCardWidth(): Int = CARD_WIDTH
        fun getCardHeight(): Int = CARD_HEIGHT
        fun getIconSize(): Int = ICON_SIZE
        fun getCenterImageSize(): Int = CENTER_IMAGE_SIZE
        fun getStyleSingle() = STYLE_SINGLE
        fun getStyleDual() = STYLE_DUAL
    }
}
