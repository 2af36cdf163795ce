/*
 * Registers two presenters on an AdapterBuilder, keyed by item class: CardData items render as
 * circular titled cards and MoreCardPresenter.MoreCardData items as a "more" card. Both open the
 * item's targetUrl on click, and the inner binder tags each resource cell for analytics with the
 * block's baseTraceId.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.binding2.TvUiUniCircleCardWithTitleBinding
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.card.UniCircleCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData

class ArtistBlockConfigurer(private val block: BlockData) {
    fun configureResourceBlock(builder: AdapterBuilder) {
        // Registered against CardData::class.java; focus changes go to a handler whose body is
        // empty, so only clicks and binds have an effect on these cards.
        builder.addPresenter(
            CardData::class.java,
            UniCircleCardPresenter(
                onClick = ResourceUrlClickHandler::openTargetUrl,
                onFocusChange = ResourceNoopHandler::ignoreClick,
                extraOperator = ResourceCellBinder()
            )
        )

        builder.addPresenter(
            MoreCardPresenter.MoreCardData::class.java,
            MoreCardPresenter(
                onClick = TypedUrlClickHandler::openTargetUrl,
                config = MoreCardPresenter.MoreConfig(
                    width = 1
                )
            )
        )
    }

    /**
     * Inner class so it can read the outer block's baseTraceId on every bind; it writes analytics
     * fields onto the view and leaves the binding untouched.
     */
    private inner class ResourceCellBinder : (View, CardData, TvUiUniCircleCardWithTitleBinding) -> Unit {
        override operator fun invoke(view: View, data: CardData, binding: TvUiUniCircleCardWithTitleBinding) {
            ElementBuilder.newBuilder(view)
                .setElementId("cell_tv_homepage_common_model_resource")
                .createParams()
                .setCid(data.stringId)
                .setCtype(data.resourceType)
                .setPosition(data.biPosition)
                .setTraceId(block.baseTraceId)
                .setCtrp(data.biTransparent)
        }
    }
}
