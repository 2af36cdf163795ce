/*
 * Builds a banner card presenter for one block when invoked as a no-argument function. Clicks open
 * the card's targetUrl and focus changes are ignored. The inner binder tags each bound banner for
 * analytics with the block's baseTraceId and the target URL. The layout type is chosen on each
 * call from the block's showType and an A/B test group.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.app.ui.OuterVerticalGridView
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.tv.card.BannerCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * Provides banner card presenter with click/focus/bind behavior.
 */
class BannerPresenterProvider(private val block: BlockData) : () -> Presenter {
    override operator fun invoke(): Presenter {
        return BannerCardPresenter(
            onClick = BannerUrlClickHandler::openTargetUrl,
            onFocusChange = BannerNoopHandler::ignoreClick,
            extraOperator = BannerCellBinder(),
            config = BannerCardPresenter.BannerConfig(
                layoutType = if (block.showType == "BigBanner") {
                    val manager = ServiceFacade.get(IABTestManager::class.java)
                    if (manager?.checkBelongToWhichGroup("TV_Bigsizebanner") == "t1") {
                        2
                    } else {
                        0
                    }
                } else {
                    0
                }
            )
        )
    }

    private inner class BannerCellBinder : (View, CardData, TvUiUniCardBannerBinding) -> Unit {
        override operator fun invoke(view: View, data: CardData, binding: TvUiUniCardBannerBinding) {
            // Marks the banner root with OuterVerticalGridView.SKIP_TAG, then attaches the
            // analytics element to that same root view rather than to the view argument.
            binding.root.tag = OuterVerticalGridView.SKIP_TAG
            ElementBuilder.newBuilder(binding.root)
                .setElementId("cell_tv_home_banner")
                .createParams()
                .setCid(data.stringId)
                .setCtype(data.resourceType)
                .setPosition(data.biPosition)
                .setTraceId(block.baseTraceId)
                .put("url", data.targetUrl)
                .setCtrp(data.biTransparent)
        }
    }
}
