/*
 * Presents vip dynamic-effect items as cards in a leanback row, passing the presenter's
 * FftDataProvider into every card it builds. onCreateViewHolder makes a sized PlayModeCard. bind
 * stores the VipTabViewEffectVo, builds the effect card into the empty inner container through
 * bindEffect, then lets refreshView show or hide the selected icon, and a report is sent on each
 * bind. onUnbindViewHolder empties the container, so the next bind of a recycled holder builds the
 * card again from the new item.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.vieweffect

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.leanback.widget.Presenter
import app.vip.icon.VipDisplayHelper
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.EffectCard
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.music.audioeffect.EffectCardSizes
import com.netease.cloudmusic.music.audioeffect.EffectImageCard
import com.netease.cloudmusic.music.audioeffect.FftDataProvider
import com.netease.cloudmusic.music.audioeffect.PlayModeCard
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabViewEffectVo
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

class ViewEffectPresenter(private val fftDataGenerator: FftDataProvider) : Presenter() {
    class InnerViewHolder(private val rootView: PlayModeCard) : ViewHolder(rootView) {
        /**
         * Kept so refreshView, which takes no arguments, can look up the card for the last bound
         * item; it is not cleared on unbind.
         */
        private var effectVo: VipTabViewEffectVo? = null

        private fun hasCardChildren() = rootView.innerCardContainer.childCount != 0

        /**
         * If findCardById finds nothing, the method returns before adding content, leaving the
         * container empty so a later bind tries again. viewType 1 picks the dual style; any other
         * value, for example 0 or 2, picks the single style.
         */
        private fun bindEffect(vo: VipTabViewEffectVo, fftDataGenerator: FftDataProvider) {
            val cardInfo = EffectCardManager.findCardById(vo.effectType.toLong()) ?: return
            val style = if (vo.viewType == 1) {
                EffectCardSizes.getStyleDual()
            } else {
                EffectCardSizes.getStyleSingle()
            }
            VipDisplayHelper.showTagIcon(cardInfo.isVip, cardInfo.tagCode, rootView.vipIcon)
            rootView.addContent(
                cardInfo.title, EffectCardSizes.createEffectCard(
                    rootView.context, fftDataGenerator,
                    cardInfo.imgUrl, cardInfo.bgImgUrl, cardInfo.immerBgImgUrl,
                    style, cardInfo.type, false
                ), 18f
            )
        }

        /**
         * Items that are not VipTabViewEffectVo are ignored entirely, with no state change and no
         * report. Content is only added when the container is empty: after onUnbindViewHolder has
         * cleared it, the card is rebuilt; otherwise the existing card just has its selected state
         * refreshed.
         */
        fun bind(item: Any?, fftDataGenerator: FftDataProvider) {
            if (item !is VipTabViewEffectVo) {
                return
            }
            effectVo = item
            if (hasCardChildren()) {
                // 复用卡片时需要刷新卡片状态
                refreshView()
            } else {
                bindEffect(item, fftDataGenerator)
                refreshView()
            }
            // bi上报
            val position = item.biPosition
            val effectType = item.effectType
            val effect = EffectCardManager.findCardById(item.effectType.toLong())
            // The card lookup is repeated only to get the report title; a missing card gives an
            // empty title, but the report is still sent.
            val title = effect?.title ?: ""
            VipReport.reportAll(
                rootView,
                viewId = "cell_tv_vip_dynamic_effect",
                type = "dynamic_effect",
                position = position,
                resourceId = effectType,
                extra = title,
            )
        }

        fun clearCard() {
            rootView.innerCardContainer.removeAllViews()
        }

        /**
         * Only child 0 of the inner container is checked, and only if it is an EffectImageCard or
         * an EffectCard; any other child, or an empty container, leaves everything unchanged. Each
         * mark needs both the stored selected id to equal the card's type and the last player page
         * mode to equal that fragment's class name. So a selection made in the immersive page
         * shows no mark while the disc page was the last one used.
         */
        fun refreshView() {
            val effect = effectVo?.let {
                EffectCardManager.findCardById(it.effectType.toLong())
            }
            (rootView.innerCardContainer.getChildAt(0) as? EffectImageCard)?.let { card ->
                // 沉浸式播放页的选中标记
                val isImmerPlayerCurrent =
                    AudioEffectManager.LyricEffectStore.selectedImmersiveEffectId() == effect?.type && TvSpUtils.getPlayerLastPageMode() == TvImmersiveDiscPlayerFragment::class.java.name
                card.selectedIcon.visibility = if (isImmerPlayerCurrent) View.VISIBLE else View.GONE
            }
            (rootView.innerCardContainer.getChildAt(0) as? EffectCard)?.let { card ->
                // 唱片播放页的选中标记
                val isNormalPlayerCurrent =
                    AudioEffectManager.LyricEffectStore.selectedDiscEffectId() == effect?.type && TvSpUtils.getPlayerLastPageMode() == TvDiscPlayerFragment::class.java.name

                card.selectedIcon.visibility = if (isNormalPlayerCurrent) View.VISIBLE else View.GONE
            }
        }
    }

    private fun createCard(context: Context): PlayModeCard {
        val cardView = PlayModeCard(context)
        val cardViewLayoutParams = cardView.innerCardContainer.layoutParams as MarginLayoutParams
        cardViewLayoutParams.width = EffectCardSizes.getCardWidth()
        cardViewLayoutParams.height = EffectCardSizes.getCardHeight()
        cardView.innerCardContainer.layoutParams = cardViewLayoutParams

        val lp = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = EffectCardSizes.getIconSize()
        cardView.layoutParams = lp
        return cardView
    }

    /**
     * Same shape as createCard's output, with the inner container resized and the bottom margin
     * zeroed afterwards; both casts rely on the MarginLayoutParams that createCard sets.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = createCard(parent.context)

        val cardView2LayoutParams = cardView.innerCardContainer.layoutParams as MarginLayoutParams
        cardView2LayoutParams.width = DoubleConverter.doubleToInt(198.4)
        cardView2LayoutParams.height = DoubleConverter.doubleToInt(113.4)
        cardView.innerCardContainer.layoutParams = cardView2LayoutParams
        val cardViewLayoutParams = cardView.layoutParams as MarginLayoutParams
        cardViewLayoutParams.bottomMargin = ViewUtils.dp2pxInt(0)
        cardView.layoutParams = cardViewLayoutParams
        return InnerViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as InnerViewHolder).bind(item, fftDataGenerator)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        (viewHolder as InnerViewHolder).clearCard()
    }
}
