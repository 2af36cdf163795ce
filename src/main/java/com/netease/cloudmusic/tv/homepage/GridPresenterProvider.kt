/*
 * Creates a new banner card presenter on each invoke, with layout type 1, the grid click and bind
 * handlers and an empty focus handler.
 */
package com.netease.cloudmusic.tv.homepage

import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.card.BannerCardPresenter

object GridPresenterProvider {
    operator fun invoke(): Presenter {
        return BannerCardPresenter(
            onClick = GridUrlClickHandler::openTargetUrl,
            onFocusChange = GridNoopHandler::ignoreClick,
            extraOperator = GridBindHandler::bindGridCell,
            config = BannerCardPresenter.BannerConfig(1)
        )
    }
}
