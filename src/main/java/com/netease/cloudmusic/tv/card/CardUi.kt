/*
 * Extension functions on the more-card binding that size its image container and pick its
 * background. The variant is chosen from MoreConfig.padding. MoreCardPresenter calls configUI once
 * for each view holder it creates.
 */
package com.netease.cloudmusic.tv.card

import androidx.core.view.updateLayoutParams
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.tv.R
import com.netease.cloudmusic.ui.tv.databinding.TvUiUniCardMoreBinding
import com.netease.cloudmusic.utils.ViewUtils

/**
 * padding 0 gives a 90×160 dp container and sets no background. 1 gives a 150×150 dp square. 2
 * gives a 90 dp wide container. Any other value leaves the inflated size and background unchanged.
 */
fun TvUiUniCardMoreBinding.configUI(config: MoreCardPresenter.MoreConfig) {
    when (config.padding) {
        0 -> {
            imageContainer.updateLayoutParams {
                width = ViewUtils.dp2pxInt(90)
                height = ViewUtils.dp2pxInt(160)
            }
        }

        1 -> {
            imageContainer.updateLayoutParams {
                width = ViewUtils.dp2pxInt(150)
                height = ViewUtils.dp2pxInt(150)
            }
            imageContainer.background = ResourceHelper.getDrawable(R.drawable.more_card_square_bg)

        }

        2 -> {
            imageContainer.updateLayoutParams {
                width = ViewUtils.dp2pxInt(90)
                // 90 × 1.75 = 157.5 dp, passed as a float so the fractional height reaches the
                // conversion.
                height = ViewUtils.dp2px(90f * 1.75f)
            }
            imageContainer.background = ResourceHelper.getDrawable(R.drawable.more_card_vertical_bg)
        }
    }
}

fun TvUiUniCardMoreBinding.render(data: MoreCardPresenter.MoreCardData, config: MoreCardPresenter.MoreConfig) {
}
