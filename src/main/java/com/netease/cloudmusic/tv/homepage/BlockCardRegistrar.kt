/*
 * Registers how a block's cards are shown. Invoking it with an AdapterBuilder adds a CardPresenter
 * for CardData items. Clicks open the card's targetUrl and focus changes do nothing. Each bound
 * card view is tagged as a report element whose trace id comes from the block given at
 * construction, so one registrar instance serves the cards of one block.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardRecentBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.tv.card.CardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

class BlockCardRegistrar(private val blockData: BlockData) : (AdapterBuilder) -> Unit {

    override fun invoke(builder: AdapterBuilder) {
        builder.addPresenter(
            CardData::class.java,
            CardPresenter(
                onClick = CardUrlOpener,
                onFocusChange = NoOpRecentCardFocusHandler,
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
            )
        )
    }

    private object NoOpRecentCardFocusHandler : (View, CardData, TvUiUniCardRecentBinding, Boolean) -> Unit {
        override fun invoke(p1: View, p2: CardData, p3: TvUiUniCardRecentBinding, p4: Boolean) {

        }
    }

    private object CardUrlOpener : (View, CardData, TvUiUniCardRecentBinding) -> Unit {
        override fun invoke(p1: View, p2: CardData, p3: TvUiUniCardRecentBinding) {
            UrlRedirector.openUrl(p1.context, p2.targetUrl)
        }
    }
}
