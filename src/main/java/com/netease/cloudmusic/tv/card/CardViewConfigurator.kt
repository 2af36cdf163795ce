/*
 * Lays out and fills the reusable card item view. configureUI runs once when a view holder is
 * created and adjusts the layout for style 0, 1 or 2. It also sets an optional icon and an inset
 * background. renderCard runs on every bind: it writes the texts, loads the cover and rebuilds the
 * tag row from scratch. Its last step sets the detail text's left margin from how many tag views
 * it added.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.tv.widgets.TvUiTagView
import com.netease.cloudmusic.focus.constants.ColorRes
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardItemBinding
import com.netease.cloudmusic.utils.ViewUtils

/**
 * It only sets properties and never restores them. Running it again on the same binding with
 * another style keeps the changes from both runs. Style values other than 0, 1 and 2 skip the
 * layout changes but still get the icon and background steps.
 */
fun configureUI(t: TvUiUniCardItemBinding, config: UniCardItemPresenter.CardConfig) {
    when (config.style) {
        0 -> {
            t.icon.visibility = View.GONE
            t.subTitle.visibility = View.VISIBLE
        }

        1 -> {
            t.title.maxLines = 1
            // The changed params are assigned back so the view requests a new layout with the 80dp
            // height.
            t.root.layoutParams = t.root.layoutParams.also {
                it.height = ViewUtils.dp2pxInt(80)
            }
            t.subTitle.visibility = View.GONE
        }

        2 -> {
            t.icon.visibility = View.GONE
            t.subTitle.visibility = View.GONE
            t.tagContainer.visibility = View.VISIBLE
            t.image.layoutParams = t.image.layoutParams.also {
                // This width matches the 87.5dp size renderCard requests when loading the cover.
                it.width = ViewUtils.dp2px(87.5f)
            }
            val marginTop = ViewUtils.dp2pxInt(9)
            // It copies the root's current constraints, packs the vertical chain at subTitle and
            // applies the result back. Chained views then sit together instead of spreading over
            // the card's height.
            ConstraintSet().also {
                it.clone(t.root)
                it.setVerticalChainStyle(t.subTitle.id, ConstraintSet.CHAIN_PACKED)
                it.applyTo(t.root)
            }
            (t.detall.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topMargin = marginTop
            }.let { lp ->
                t.detall.layoutParams = lp
            }
        }
    }

    // With the default icon, the layout's own icon image stays as it is.
    if (config.iconRes != UniCardItemPresenter.CardConfig.DEFAULT_ICON) {
        t.icon.setImageResource(config.iconRes)
    }

    // A null drawable leaves the root with no background. The inset is the subtitle text size plus
    // 6dp, e.g. 24px + 9px at density 1.5 gives 33px on each side.
    val drawable = ResourceHelper.getDrawable(ResourceIds.cardBackground)
    t.root.background = drawable?.let {
        val margin =
            (ScreenDimens.subtitleTextSize + ViewUtils.dp2pxInt(6)).toInt()
        DrawableFactory2.insetDrawable(it, margin)
    }
}

fun renderCard(t: TvUiUniCardItemBinding, data: CardData, config: UniCardItemPresenter.CardConfig) {
    t.title.text = data.title
    t.subTitle.text = data.subTitle
    t.detall.text = data.detail
    val smallArtSize = ViewUtils.dp2px(87.5f)
    t.image.loadImage(data.coverUrl, smallArtSize, smallArtSize)
    val tagContainer: LinearLayout = t.tagContainer
    // The divider is 6dp wide and 0 tall, so it only adds a gap between neighbouring tags, not
    // before the first or after the last.
    tagContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    val divider = GradientDrawable().also {
        it.setSize(ViewUtils.dp2pxInt(6), 0)
    }
    tagContainer.dividerDrawable = divider
    // Holders are reused, so old tag views must be removed first or tags would pile up across
    // binds.
    tagContainer.removeAllViews()
    // 依次尝试图标标签、文字标签、drawable 标签
    data.tagInfos?.forEach { tag ->
        val tagIcon = tag.tagIcon.takeIf { !it.isNullOrBlank() }
        when {
            tagIcon != null -> {
                val tv = TvUiTagView(tagContainer.context)
                tv.setTagType(2)
                tv.loadImageTag(tagIcon, ViewUtils.dp2pxInt(18), ViewUtils.dp2pxInt(18))
                tagContainer.addView(tv)
            }
            else -> {
                val tagText = tag.tag.takeIf { !it.isNullOrBlank() }
                when {
                    tagText != null -> {
                        val tv = TvUiTagView(tagContainer.context)
                        tv.setTagType(2)
                        // Only style 0 gives text tags the themed tag text color; every other
                        // style uses the drawable's default color.
                        val drawable = when (config.style) {
                            0 -> {
                                val textColor = ResourceHelper.getColor(ColorRes.tagTextColor)
                                TagDrawable2(1, tagText, textColor = textColor)
                            }

                            else -> TagDrawable2(1, tagText)
                        }
                        tv.setDrawableTag(drawable)
                        tagContainer.addView(tv)
                    }
                    else -> {
                        // A tag with a blank icon, blank text and no drawable adds no view.
                        tag.tagDrawable?.let { d ->
                            val tv = TvUiTagView(tagContainer.context)
                            tv.setTagType(2)
                            tv.setDrawableTag(d)
                            tagContainer.addView(tv)
                        }
                    }
                }
            }
        }
    }
    // For example, if every tag was skipped, childCount is 0 and the detail margin goes back to 0.
    val hasTag = tagContainer.childCount > 0
    ViewUtils.setMarginLeft(t.detall, if (hasTag) ViewUtils.dp2pxInt(6) else 0)
}
