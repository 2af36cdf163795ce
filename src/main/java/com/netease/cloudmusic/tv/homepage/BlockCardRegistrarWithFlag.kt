/*
 * Registers two presenters for one block. CardData items use a square recommend card, and
 * MoreCardPresenter.MoreCardData items use a more card with zero padding. Card clicks open the
 * target URL, carrying the cover image address along when there is one. Bound card views are
 * tagged as report elements with the block's trace id. supportCard reaches the card style only as
 * its showBorder flag.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.ExpendBackgroundDetailBinding
import com.netease.cloudmusic.ui.tv.databinding.TvUiUniCardMoreBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.card.SquareRecommendCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import java.net.URLEncoder

/**
 * supportCard only sets showBorder, the bordered cover style with the tinted bottom mask.
 */
class BlockCardRegistrarWithFlag(
    private val blockData: BlockData,
    private val supportCard: Boolean
) : (AdapterBuilder) -> Unit {

    override fun invoke(builder: AdapterBuilder) {
        // Each data class maps to its own presenter, so the adapter picks a card look by item type
        // and one row can hold both kinds of item.
        builder.addPresenter(
            CardData::class.java,
            SquareRecommendCardPresenter(
                onClick = CardCoverUrlOpener,
                onFocusChange = NoOpCoverCardHandler4,
                extraOperator = { view, data, _ ->

                    ElementBuilder.newBuilder(view)
                        .setElementId("cell_tv_homepage_common_model_resource")
                        .createParams()
                        .setCid(data.stringId)
                        .setCtype(data.resourceType)
                        .setPosition(data.biPosition)
                        .setTraceId(blockData.baseTraceId)
                        .setCtrp(data.biTransparent)
                },
                config = SquareRecommendCardPresenter.CardStyleConfig(showBorder = supportCard)
            )
        )

        builder.addPresenter(
            MoreCardPresenter.MoreCardData::class.java,
            MoreCardPresenter(
                onClick = ModuleLinkOpener,
                config = MoreCardPresenter.MoreConfig(padding = 0)
            )
        )
    }

    private object NoOpCoverCardHandler4 :
        (View, CardData, ExpendBackgroundDetailBinding, Boolean) -> Unit {
        override fun invoke(p1: View, p2: CardData, p3: ExpendBackgroundDetailBinding, p4: Boolean) {

        }
    }

    /**
     * 更多卡跳转
     */
    private object ModuleLinkOpener :
        (View, MoreCardPresenter.MoreCardData, TvUiUniCardMoreBinding) -> Unit {
        override fun invoke(
            p1: View,
            p2: MoreCardPresenter.MoreCardData,
            p3: TvUiUniCardMoreBinding
        ) {
            UrlRedirector.openUrl(p1.context, p2.targetUrl)
        }
    }

    /**
     * Card 点击跳转：有封面地址时将其编码后附加到 targetUrl
     */
    private object CardCoverUrlOpener :
        (View, CardData, ExpendBackgroundDetailBinding) -> Unit {
        override fun invoke(
            p1: View,
            p2: CardData,
            p3: ExpendBackgroundDetailBinding
        ) {
            UrlRedirector.openUrl(
                p1.context, if (p2.coverUrl.isNotEmpty()) {
                    // The cover address is URL-encoded twice. For "a b" the first pass gives "a+b"
                    // and the second gives "a%2Bb", so getting the original back takes two
                    // decodes.
                    val cover = URLEncoder.encode(URLEncoder.encode(p2.coverUrl, "UTF-8"), "UTF-8")
                    "${p2.targetUrl}${if (p2.targetUrl.contains("?")) "&" else "?"}COVER_URL=$cover"
                } else {
                    // An empty cover address leaves the target URL untouched.
                    p2.targetUrl
                }
            )
        }
    }
}
