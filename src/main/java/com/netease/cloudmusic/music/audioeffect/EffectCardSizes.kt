/*
 * Builds effect cards. createEffectCard picks the card class by style, sets its blurred background
 * and the selected mark. For every effect but the null one, it also adds a centre image and an FFT
 * visualizer whose controller links the card's active state to an FftDataProvider. bind does this
 * for each card in EffectCardManager, wraps it in a fixed-size PlayModeCard and adds it to the
 * layout with report params. Focus drives activity: a card gains focus, becomes active and resumes
 * its visualizer, and its controller then reports FFT as enabled.
 */
package com.netease.cloudmusic.music.audioeffect

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.visualizer.EffectController
import com.netease.cloudmusic.visualizer.FftVisualizer

class EffectCardSizes {
    companion object EffectCardFactory {
        private val STYLE_SINGLE = 1
        private val STYLE_DUAL = 2
        /**
         * Converted to pixels once, when the companion is first loaded; the URL sizing and the
         * layout sizes in this file all use these values.
         */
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
            // Only style 1 gives EffectCard with the regular background; any other value, such as
            // 2 or 3, gives EffectImageCard with the immersive background.
            val card = when(style) {
                STYLE_SINGLE -> {
                    EffectCard(context).apply {
                        setImageUrl(ImageUrlUtils.getImageUrl(bgImgUrl, CARD_WIDTH, CARD_HEIGHT) ?: "", blurRadius)
                        // The mark shows only when playing is true and the stored id matches; with
                        // playing false it stays hidden even for the selected effect.
                        selectedIcon.visibility = if (playing && LyricEffectStore.getSelectedEffectId() == effectId) View.VISIBLE else View.GONE
                    }
                }

                else -> {
                    EffectImageCard(context).apply {
                        setImageUrl(ImageUrlUtils.getImageUrl(immerBgImgUrl, CARD_WIDTH, CARD_HEIGHT) ?: "", blurRadius)
                        selectedIcon.visibility = if (playing && LyricEffectStore.getSelectedImmersiveEffectId() == effectId) View.VISIBLE else View.GONE
                    }
                }
            }

            // The null effect gets no centre image, visualizer or style.
            if (effectId != AudioEffectType.NULL.id) {
                card.setCenterImage(ImageUrlUtils.getImageUrl(imageUrl, CENTER_IMAGE_SIZE, CENTER_IMAGE_SIZE) ?: "")
                card.setCloudMusicVisualizer(FftVisualizer(object: EffectController {
                    // 保留最近一次回调的非空 audioEffect，供 setFFTEnable 使用
                    private var audioEffect: AudioBufferListener? = null
                    // Every call, null included, first turns the given listener off on the
                    // provider; the listener is enabled again only through setFFTEnable.
                    override fun registerCallback(audioEffect: AudioBufferListener?) {
                        fftDataGenerator.setListenerEnabled(audioEffect, false)
                        if (audioEffect != null) {
                            this.audioEffect = audioEffect
                        }
                    }

                    // True only while the card is active, which the focus listener below ties to
                    // focus.
                    override fun isFFTEnable(): Boolean {
                        return card.isActive()
                    }

                    override fun setFFTEnable(enable: Boolean) {
                        fftDataGenerator.updateListener(audioEffect, enable)
                    }
                })
                )
                card.setEffectStyle(effectId)
            }

            // Replaces any focus listener already on the card; gaining focus resumes the
            // visualizer and losing it pauses it.
            card.setOnFocusChangeListener { _, hasFocus ->
                card.setActive(hasFocus)
            }
            return card
        }

        /**
         * Fills [flexLayout] with one card per effect of EffectCardManager, in [style]: the
         * effect's visualizer card under its title, the selected mark when this player page is the
         * current one, the VIP tag through [bindTv] and the cashier report params through
         * [vipContentProvider] (black VIP, VIP, SVIP). A click hands the effect id to [onPlayNow].
         */
        fun bind(
            flexLayout: ViewGroup,
            context: Context,
            controller: FftDataProvider,
            style: Int,
            neteaseLabel: String,
            isCurrentPlayerPage: Boolean,
            onPlayNow: (View, Long) -> Unit,
            vipContentProvider: (Boolean, Boolean, Boolean) -> ViewParamsProvider,
            bindTv: (EffectCardManager.EffectCardType, ImageView) -> Unit
        ) {
            // Clears cards from an earlier bind so that repeated calls do not stack duplicates.
            flexLayout.removeAllViews()
            flexLayout.contentDescription = neteaseLabel
            EffectCardManager.getCards().forEachIndexed { index, card ->
                val cardView = PlayModeCard(context)
                // Fixed to the same size used for the background image URLs in createEffectCard.
                cardView.innerCardContainer.layoutParams = cardView.innerCardContainer.layoutParams.apply {
                    width = CARD_WIDTH
                    height = CARD_HEIGHT
                }
                cardView.addContent(
                    card.title, createEffectCard(
                        context, controller, card.imgUrl, card.bgImgUrl, card.immerBgImgUrl,
                        style, card.type, isCurrentPlayerPage
                    ), 18f
                )
                bindTv(card, cardView.vipIcon)
                // Focus is forwarded only if onFocusChange is set; with null, a focus change does
                // nothing here.
                cardView.setOnFocusChangeListener { v, hasFocus -> cardView.onFocusChange?.invoke(v, hasFocus) }
                cardView.setOnClickListener { onPlayNow(it, card.type) }
                // Report positions are one-based: the card at index 0 is reported as position 1.
                ElementBuilder.newBuilder(cardView)
                    .setElementId("cell_tv_dynamic_effect")
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .createParams()
                    .setCid(card.type)
                    .setCtype("dynamic_effect")
                    .setPosition(index + 1)
                    .setProvider(vipContentProvider(card.isBlackVip, card.isVipCard, card.isSvip))
                val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A bottom margin of one icon size leaves that much space under each card.
                lp.bottomMargin = ICON_SIZE
                flexLayout.addView(cardView, lp)
            }
        }

        fun getCardWidth(): Int = CARD_WIDTH
        fun getCardHeight(): Int = CARD_HEIGHT
        fun getIconSize(): Int = ICON_SIZE
        fun getCenterImageSize(): Int = CENTER_IMAGE_SIZE
        fun getStyleSingle() = STYLE_SINGLE
        fun getStyleDual() = STYLE_DUAL
    }
}
