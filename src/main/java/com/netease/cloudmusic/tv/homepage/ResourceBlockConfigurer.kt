/*
 * Registers two presenters on one AdapterBuilder, so a resource block's row can hold both video
 * cards and more-cards, each chosen by item class. CardData items go to UniVideoCardPresenter. It
 * gets a flag handler that ignores its input, a click handler that opens targetUrl, and a report
 * callback that tags the view with the card's fields and this block's trace id. MoreCardData items
 * get only a URL-opening click handler and padding 2.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardVideoBinding
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.card.UniVideoCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

/**
 * Configurator for resource blocks.
 */
class ResourceBlockConfigurer(private val blockData: BlockData) {
    
    fun configureResourceBlocks(builder: AdapterBuilder) {
        // No-op handler
        val cardFlagHandlerNoOp = { _: View, _: CardData, _: TvUiUniCardVideoBinding, _: Boolean -> }
        
        // Click URL opener
        val cardClickUrlOpener = { view: View, data: CardData, _: TvUiUniCardVideoBinding ->
            UrlRedirector.openUrl(view.context, data.targetUrl)
        }
        
        // Card report
        val cardClickReport: (View, CardData, TvUiUniCardVideoBinding) -> Unit = { view, data, _ ->
            ElementBuilder.newBuilder(view)
                .setElementId("cell_tv_homepage_common_model_resource")
                .createParams()
                .setCid(data.stringId)
                .setCtype(data.resourceType)
                .setPosition(data.biPosition)
                .setTraceId(blockData.baseTraceId)
                .setCtrp(data.biTransparent)
        }
        
        // CardData goes to UniVideoCardPresenter, which gets no style config here.
        builder.addPresenter(
            CardData::class.java, 
            UniVideoCardPresenter(cardClickUrlOpener, cardFlagHandlerNoOp, cardClickReport)
        )
        // MoreCardData is registered as its own class key. Its click lambda opens the URL but
        // passes no report callback, so clicks on it set no element params here.
        builder.addPresenter(
            MoreCardPresenter.MoreCardData::class.java,
            MoreCardPresenter(
                { view, data, _ -> UrlRedirector.openUrl(view.context, data.targetUrl) },
                config = MoreCardPresenter.MoreConfig(padding = 2)
            )
        )
    }
}
