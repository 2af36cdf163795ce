/*
 * Registers a single SquareRecommendCardPresenter for CardData items in a block. It wires the
 * presenter with three callbacks: a flag handler that ignores its input, a click handler that
 * opens the card's targetUrl with the view's context, and a report callback. The report callback
 * tags the clicked view with the card's id, resource type, position and transparent data, plus the
 * trace id of this block.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.binding2.ExpendBackgroundDetailBinding
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.tv.card.SquareRecommendCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

/**
 * Configurator for plain block cards.
 */
class PlainBlockCardConfigurer(private val blockData: BlockData) {
    
    fun configureBlockCards(builder: AdapterBuilder) {
        // No-op handler
        val cardFlagHandlerNoOp = { _: View, _: CardData, _: ExpendBackgroundDetailBinding, _: Boolean -> }
        
        // Click URL opener
        val cardClickUrlOpener = { view: View, data: CardData, _: ExpendBackgroundDetailBinding ->
            UrlRedirector.openUrl(view.context, data.targetUrl)
        }
        
        // Card report
        val cardClickReport: (View, CardData, ExpendBackgroundDetailBinding) -> Unit = { view, data, _ ->
            ElementBuilder.newBuilder(view)
                .setElementId("cell_tv_homepage_common_model_resource")
                .createParams()
                .setCid(data.stringId)
                .setCtype(data.resourceType)
                .setPosition(data.biPosition)
                .setTraceId(blockData.baseTraceId)
                .setCtrp(data.biTransparent)
        }
        
        // Only marginStart = 1 is set in the style config, and there is no branch on the block's
        // show type, so every block gets the same square card layout.
        builder.addPresenter(
            CardData::class.java, 
            SquareRecommendCardPresenter(cardClickUrlOpener, cardFlagHandlerNoOp, cardClickReport, SquareRecommendCardPresenter.CardStyleConfig(marginStart = 1))
        )
    }
}
