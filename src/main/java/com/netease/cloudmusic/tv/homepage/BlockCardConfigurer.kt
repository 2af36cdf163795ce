/*
 * Registers one presenter on an AdapterBuilder so that CardData items in a block's row render as
 * uni card items. It wires three callbacks: a flag handler that ignores its input, a click handler
 * that opens the card's targetUrl, and a report callback that tags the clicked view with the
 * card's id, type, position and transparent data. The report callback uses the trace id of the
 * block passed to the constructor, so every card in one block shares it.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardItemBinding
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.tv.card.UniCardItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

/**
 * Configurator for block cards.
 */
class BlockCardConfigurer(private val blockData: BlockData) {
    
    fun configureBlockCards(builder: AdapterBuilder) {
        // No-op handler
        val cardFlagHandlerNoOp = { _: View, _: CardData, _: TvUiUniCardItemBinding, _: Boolean -> }
        
        // Click URL opener
        val cardClickUrlOpener = { view: View, data: CardData, _: TvUiUniCardItemBinding ->
            UrlRedirector.openUrl(view.context, data.targetUrl)
        }
        
        // Card report
        val cardClickReport: (View, CardData, TvUiUniCardItemBinding) -> Unit = { view, data, _ ->
            ElementBuilder.newBuilder(view)
                .setElementId("cell_tv_homepage_common_model_resource")
                .createParams()
                .setCid(data.stringId)
                .setCtype(data.resourceType)
                .setPosition(data.biPosition)
                .setTraceId(blockData.baseTraceId)
                .setCtrp(data.biTransparent)
        }
        
        // Only the exact show type "PODCAST_RADIO_BOOK" gives style 2. Any other value, such as
        // "PODCAST" or a differently cased string, falls back to style 0.
        val style = if (blockData.showType == "PODCAST_RADIO_BOOK") {
            2
        } else {
            0
        }
        builder.addPresenter(
            CardData::class.java, 
            UniCardItemPresenter(cardClickUrlOpener, cardFlagHandlerNoOp, cardClickReport, UniCardItemPresenter.CardConfig(style = style))
        )
    }
}
