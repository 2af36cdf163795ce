/*
 * Registers one titled card presenter for CardData items on an AdapterBuilder. Clicks open the
 * card's targetUrl, while the focus and bind callbacks both have empty bodies.
 */
package com.netease.cloudmusic.tv.homepage

import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.tv.card.TitleCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData

object SimpleBlockConfigurer {
    fun configureSimpleBlock(builder: AdapterBuilder) {
        builder.addPresenter(
            CardData::class.java,
            TitleCardPresenter(
                onClick = SimpleUrlClickHandler::openTargetUrl,
                onFocusChange = SimpleNoopHandler::ignoreClick,
                extraOperator = SimpleNoopBindHandler::ignoreBind
            )
        )
    }
}
