/*
 * Sets up and fills the mode card view. applyTitlePosition shifts the title horizontally once and
 * returns the same binding it was given. renderModeCard runs on each bind and sets the cover,
 * title, badge and selection mark. In IMAGE mode the cover is a tagged SimpleDraweeView, so
 * binding a recycled view again replaces the earlier cover instead of adding a second one.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.binding2.ModeCardViewBinding
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

object ModeCardHelper {
    /**
     * Marks the cover view added to progressContainer so that a later render can find and remove
     * it.
     */
    private const val COVER_TAG = "mode_card_cover"

    fun applyTitlePosition(binding: ModeCardViewBinding, config: ModeCardPresenter.Config): ModeCardViewBinding {
        // LEFT pins the title to the start with bias 0, and MIDDLE centers it with 0.5; assigning
        // layoutParams back is what makes the ConstraintLayout apply the new bias.
        if (config.titlePosition == ModeCardPresenter.TitlePosition.LEFT) {
            val layoutParams = binding.titleItemPlayModeCard.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalBias = 0.0f
            binding.titleItemPlayModeCard.layoutParams = layoutParams
        } else if (config.titlePosition == ModeCardPresenter.TitlePosition.MIDDLE) {
            val layoutParams = binding.titleItemPlayModeCard.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalBias = 0.5f
            binding.titleItemPlayModeCard.layoutParams = layoutParams
        }
        return binding
    }

    fun renderModeCard(binding: ModeCardViewBinding, data: CardData, config: ModeCardPresenter.Config) {
        if (config.contentModel == ModeCardPresenter.ContentModel.IMAGE) {
            val context = binding.root.context
            // Without this removal, each rebind of a recycled card would add another cover view on
            // top of the previous one.
            binding.progressContainer.findViewWithTag<View>(COVER_TAG)?.let { binding.progressContainer.removeView(it) }
            val imageView = SimpleDraweeView(context)
            imageView.tag = COVER_TAG
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // The image URL is sized to 197.4 by 105.4 dp.
            ServiceFacade.get(IImage::class.java).loadImage(imageView, ImageUrlUtils.getImageUrl(data.coverUrl, ViewUtils.dp2px(197.4f), ViewUtils.dp2px(105.4f)))
            val roundingParams = RoundingParams.fromCornersRadius(ViewUtils.dp2pxFloatInt(8))
            imageView.hierarchy.roundingParams = roundingParams
            // Width and height of -1 are MATCH_PARENT, so the cover fills progressContainer.
            binding.progressContainer.addView(imageView, -1, -1)
        }

        binding.titleItemPlayModeCard.text = if (config.useDetailAsTitle) {
            data.detail
        } else {
            data.title
        }

        // A null or empty list, or a first drawable that is a ColorDrawable of color 0 (fully
        // transparent), leaves badgeIcon empty.
        binding.badgeIcon.setImageDrawable(null)
        // Only the first drawable in the list is used; any others are ignored.
        data.tagDrawables?.getOrNull(0)?.let {
            if (it is ColorDrawable && it.color == 0) {
                return@let
            }
            binding.badgeIcon.setImageDrawable(it)
        }

        binding.selectedIc.visibility = if (data.isSelected) View.VISIBLE else View.GONE
    }
}
