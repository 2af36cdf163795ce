/*
 * Lays out and fills a detail card binding for square recommendation cards. configureCardUI fixes
 * sizes and text styling and needs only a style config, while renderCard writes one item's content
 * and can run again on a recycled view. The config decides the layout: marginStart chooses between
 * two title layouts, and showBorder chooses between a plain cover and a cover whose loaded bitmap
 * drives a gradient mask. In that second mode the image view's cover_url_tag records which URL is
 * bound, and the async load callback reads it to drop late results. The private extensions at the
 * end map the renderer's names onto the binding's views.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.palette.graphics.Palette
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.tvui.R
import com.netease.cloudmusic.binding2.ExpendBackgroundDetailBinding
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Both the container and the cover become squares with config.width on each side.
 */
fun configureCardUI(binding: ExpendBackgroundDetailBinding, config: SquareRecommendCardPresenter.CardStyleConfig) {
    // Configure cover sizes
    val coverParams = binding.imageContainer.layoutParams
    coverParams.width = config.width
    coverParams.height = config.width
    // The params are assigned back so the view requests a new layout with the new size.
    binding.imageContainer.layoutParams = coverParams

    val coverParams2 = binding.image.layoutParams
    coverParams2.width = config.width
    coverParams2.height = config.width
    binding.image.layoutParams = coverParams2

    // Configure title
    binding.title.minHeight = config.height
    binding.title.gravity = Gravity.CENTER_VERTICAL

    // Configure detail text
    binding.detail.paint.isFakeBoldText = true
    // The detail text gets a 2 dp blur and no offset. Its colour 0xCC000000 is black at 204 of 255
    // alpha, about 80%.
    binding.detail.setShadowLayer(ViewUtils.dp2pxFloatInt(2), 0f, 0f, 0xCC000000.toInt())
}

fun renderCard(binding: ExpendBackgroundDetailBinding, data: CardData, config: SquareRecommendCardPresenter.CardStyleConfig) {
    binding.title.text = data.title

    val titleParams = binding.title.layoutParams as ConstraintLayout.LayoutParams
    // marginStart 0 gives a 12 dp top margin, a two-line title and no subtitle. Any other value
    // gives 15 dp, one title line and a visible subtitle.
    titleParams.topMargin = if (config.marginStart == 0) ViewUtils.dp2pxInt(12) else ViewUtils.dp2pxInt(15)
    binding.title.layoutParams = titleParams

    if (config.marginStart == 0) {
        binding.title.maxLines = 2
        binding.subTitle.visibility = View.GONE
    } else {
        binding.title.maxLines = 1
        binding.subTitle.visibility = View.VISIBLE
    }

    binding.icon.setImageResource(config.iconRes)

    // Configure play count text
    val playCountText = data.playCountStr ?: NeteaseMusicUtils.formatPlayCount(data.playCount)
    binding.playCount.text = playCountText

    // Configure subtitle text
    if (binding.subTitle.visibility == View.VISIBLE) {
        binding.subTitle.text = data.subTitle
    }

    // Configure gradient mask and cover
    if (config.showBorder) {
        // The mask is cleared before loading, so a recycled view does not show the previous
        // cover's gradient while the new image loads.
        binding.gradientMask.background = null
        binding.gradientMask.visibility = View.GONE

        // Detail text shows the subtitle in this mode
        val hasSubtitle = !data.subTitle.isNullOrBlank()
        binding.detail.visibility = if (hasSubtitle) View.VISIBLE else View.GONE
        binding.detail.text = if (hasSubtitle) data.subTitle else ""
        
        val coverUrl = data.coverUrl
        // The tag is written before the load starts, so the callback can compare against the URL
        // that is bound now.
        binding.image.setTag(R.id.cover_url_tag, coverUrl)

        binding.image.loadImage(
            coverUrl,
            config.width,
            config.width
        ) { _, bitmap ->
            if (bitmap != null) {
                // Ignore results for a cover that is no longer bound to this view
                val currentCoverUrl = binding.image.getTag(R.id.cover_url_tag) as? String
                // If the view was rebound to another URL while this load ran, the result is
                // ignored and the newer bind's mask is kept.
                if (currentCoverUrl != coverUrl) return@loadImage

                // Create gradient background from the bottom quarter of the cover
                val bottomY = (bitmap.height * 0.75).toInt()
                val palette = Palette.from(bitmap)
                    .setRegion(0, bottomY, bitmap.width, bitmap.height)
                    .generate()
                // If no dominant swatch is found, the colour falls back to black.
                val dominantColor = palette.dominantSwatch?.rgb ?: Color.BLACK
                // Alpha is scaled to 85%. For the black fallback, 255 × 0.85 = 216.75, which
                // truncates to 216.
                val alpha = (Color.alpha(dominantColor) * 0.85f).toInt()
                val transparentColor = Color.argb(
                    alpha,
                    Color.red(dominantColor),
                    Color.green(dominantColor),
                    Color.blue(dominantColor)
                )
                // BOTTOM_TOP puts the tinted colour at the bottom edge and fades to transparent
                // toward the top.
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(transparentColor, Color.TRANSPARENT)
                ).apply {
                    // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left. Only the two bottom corners are rounded, with a radius of
                    // ScreenDimens.titleTextSize.
                    cornerRadii = floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        ScreenDimens.titleTextSize,
                        ScreenDimens.titleTextSize,
                        ScreenDimens.titleTextSize,
                        ScreenDimens.titleTextSize
                    )
                }
                binding.gradientMask.background = gradientDrawable
                binding.gradientMask.visibility = View.VISIBLE
            }
        }
    } else {
        binding.gradientMask.visibility = View.GONE
        // This load has no callback, so the cover's colours are not read in this mode.
        binding.image.loadImage(
            data.coverUrl,
            config.width,
            config.width
        )

        // Detail text shows the card detail in this mode
        val hasDetail = !data.detail.isNullOrBlank()
        binding.detail.visibility = if (hasDetail) View.VISIBLE else View.GONE
        // The text is assigned even when the view is hidden, so a later visibility change would
        // show this item's detail.
        binding.detail.text = data.detail
    }

    // Configure tag drawable
    val tag = data.tagDrawables?.getOrNull(0)
    binding.tag.visibility = if (tag != null) View.VISIBLE else View.GONE
    binding.tag.setImageDrawable(tag)
}

// The renderer's names for the views of the detail card binding.
private val ExpendBackgroundDetailBinding.imageContainer get() = background
private val ExpendBackgroundDetailBinding.image get() = cover
private val ExpendBackgroundDetailBinding.gradientMask get() = divider
private val ExpendBackgroundDetailBinding.title get() = titleText
private val ExpendBackgroundDetailBinding.subTitle get() = subtitleText
private val ExpendBackgroundDetailBinding.detail get() = primaryText
private val ExpendBackgroundDetailBinding.playCount get() = durationText
private val ExpendBackgroundDetailBinding.tag get() = badge
