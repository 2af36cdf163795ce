/*
 * Sets up and fills info-item and caption-cover card views. applyCardConfig makes layout-only
 * changes from an InfoConfig: border padding and height, width, and per-ShowType margins, cover
 * shape and hiding the extra drawee. renderCard writes each bind's data: an optional third line
 * and score, plain or highlighted text, an async title icon, tag drawables, the cover and the gray
 * state. When an extraParam key is missing, renderCard resets that part, so a reused binding
 * carries nothing over from the previous card. CaptionCoverBinding.render loads a 130dp cover and
 * formats the play count into the caption.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.binding2.CaptionCoverBinding
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.tvui.base.R
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils
import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener

/**
 * Changes only what the config asks for and never undoes earlier changes, so a binding keeps these
 * settings once applied. renderCard later sets the root height again (70dp or 90dp).
 */
fun applyCardConfig(
    binding: LayoutInfoItemBinding,
    config: InfoCardPresenter.InfoConfig
) {
    if (config.useOuterBorder) {
        binding.root.setPadding(ViewUtils.dp2pxInt(10), 0, ViewUtils.dp2pxInt(10), 0)
        // Layout params are edited and assigned back so the view requests a new layout with the
        // new height.
        val layoutParams = binding.root.layoutParams
        layoutParams.height = ViewUtils.dp2pxInt(70)
        binding.root.layoutParams = layoutParams
        ViewUtils.setMarginTop(binding.title, ViewUtils.dp2pxInt(14))
        ViewUtils.setMarginBottom(binding.info, ViewUtils.dp2pxInt(14))
    }

    // A null width keeps the width the view was inflated with.
    config.width?.let { width ->
        val layoutParams = binding.root.layoutParams
        layoutParams.width = width
        binding.root.layoutParams = layoutParams
    }

    // For MAIN_PAGE_TYPE the 2dp padding replaces the 10dp side padding from useOuterBorder,
    // because setPadding overwrites all four sides.
    when (config.showType) {
        InfoCardPresenter.ShowType.MAIN_PAGE_TYPE -> {
            binding.root.setPadding(ViewUtils.dp2pxInt(2), ViewUtils.dp2pxInt(2), ViewUtils.dp2pxInt(2), ViewUtils.dp2pxInt(2))
            binding.simpleDraweeView.visibility = View.GONE
            ViewUtils.setMarginStart(binding.podcastCover, ViewUtils.dp2pxInt(7))
            ViewUtils.setMarginTop(binding.title, ViewUtils.dp2pxInt(9))
            ViewUtils.setMarginEnd(binding.title, ViewUtils.dp2pxInt(9))
            ViewUtils.setMarginBottom(binding.info, ViewUtils.dp2pxInt(9))
            ViewUtils.setMarginEnd(binding.info, ViewUtils.dp2pxInt(12))
            // The size is in sp, the default unit of the textSize property.
            binding.info.textSize = 14f
        }

        InfoCardPresenter.ShowType.ARTIST_TYPE -> {
            // The cast requires the cover to use a GenericDraweeHierarchy; roundAsCircle clips the
            // cover image to a circle.
            val hierarchy = binding.podcastCover.hierarchy as GenericDraweeHierarchy
            val roundingParams =
                RoundingParams().apply {
                    roundAsCircle = true
                }
            hierarchy.roundingParams = roundingParams

            // With wrap-content width and horizontal bias 0, the title hugs its start constraint
            // instead of being centred between its constraints.
            val lp = binding.title.layoutParams as ConstraintLayout.LayoutParams
            lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            lp.horizontalBias = 0F
            binding.title.layoutParams = lp

            binding.simpleDraweeView.visibility = View.GONE
        }

        InfoCardPresenter.ShowType.MV_TYPE -> {
            val lp = binding.podcastCover.layoutParams as ConstraintLayout.LayoutParams
            // Widens the cover to 88dp, while renderCard still requests the image at 50dp square.
            lp.width = ViewUtils.dp2pxInt(88)
            binding.podcastCover.layoutParams = lp
            binding.simpleDraweeView.visibility = View.GONE
        }

        else -> {}
    }
}

/**
 * Reads optional values from data.extraParam by string key, and a value that is not a String
 * counts as absent. THIRD_LINE_TEXT and RIGHT_SCORE also treat an empty string as absent, but
 * HIGH_LIGHT_CONTENT does not.
 */
fun renderCard(binding: LayoutInfoItemBinding, data: CardData) {
    (data.extraParam?.get("THIRD_LINE_TEXT") as? String)
        ?.takeIf { text -> text.isNotEmpty() }
        ?.also { text ->
            binding.thirdLineInfo.visibility = View.VISIBLE
            binding.thirdLineInfo.text = text
            // With a third line the card grows to 90dp and gets a 20dp bottom spacer; without one
            // it is 70dp with no spacer.
            binding.extraBottomSpace.layoutParams.height = ViewUtils.dp2pxInt(20)
            // Reassigning the same params object after the in-place height change makes the view
            // request a layout.
            binding.extraBottomSpace.layoutParams = binding.extraBottomSpace.layoutParams
            binding.root.layoutParams.height = ViewUtils.dp2pxInt(90)
            binding.root.layoutParams = binding.root.layoutParams
        }
        ?: run {
            binding.thirdLineInfo.visibility = View.GONE
            binding.root.layoutParams.height = ViewUtils.dp2pxInt(70)
            binding.root.layoutParams = binding.root.layoutParams
            binding.extraBottomSpace.layoutParams.height = ViewUtils.dp2pxInt(0)
            binding.extraBottomSpace.layoutParams = binding.extraBottomSpace.layoutParams
        }

    (data.extraParam?.get("RIGHT_SCORE") as? String)
        ?.takeIf { text -> text.isNotEmpty() }
        ?.also { text ->
            val contentSize = TextView(binding.root.context).apply {
                textSize = 21F
                this.text = text
                setTextColor(Color.WHITE)
                typeface = ResourcesCompat.getFont(context, R.font.score_number)
                ViewUtils.setPaddingLeft(this, ViewUtils.dp2pxInt(12))
            }
            val unit = TextView(binding.root.context).apply {
                textSize = 12F
                setTextColor(Color.WHITE)
                this.text = "分"
            }
            // The score is shown as two TextViews in rightArea: the number at 21sp in the score
            // font with 12dp left padding, and a 12sp unit label, both bottom-aligned.
            binding.rightArea.gravity = Gravity.BOTTOM
            // Cleared first so that a rebind replaces the previous score instead of appending to
            // it.
            binding.rightArea.removeAllViews()
            binding.rightArea.addView(contentSize, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.rightArea.addView(unit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        ?: run {
            binding.rightArea.removeAllViews()
        }

    (data.extraParam?.get("HIGH_LIGHT_CONTENT") as? String).also { highLightText ->
        if (highLightText == null) {
            binding.title.text = data.title
            binding.info.text = data.detail
        } else {
            binding.title.highlightText(data.title, highLightText)
            binding.info.highlightText(data.detail, highLightText)
            // The third line is highlighted only when it is visible, and its visibility comes from
            // the THIRD_LINE_TEXT block above, so that block must run first.
            if (binding.thirdLineInfo.visibility == View.VISIBLE) {
                binding.thirdLineInfo.highlightText(binding.thirdLineInfo.text, highLightText)
            }
        }
    }

    (data.extraParam?.get("TITLE_RIGHT_DRAWABLE") as? String).also { titleText ->
        if (titleText == null) {
            // Clearing the tag makes any icon load still in flight for an earlier URL discard its
            // bitmap.
            binding.title.tag = null
            ViewUtils.setDrawableRightRes(binding.title, null)
        } else {
            // The icon loads asynchronously; the old icon is cleared and the new one is set only when
            // the final bitmap arrives for the URL still bound to the title. A null bitmap changes nothing.
            val iconUrl = ImageUrlUtils.getImageUrl(titleText, ViewUtils.dp2pxInt(18), ViewUtils.dp2pxInt(18))
            binding.title.tag = iconUrl
            ViewUtils.setDrawableRightRes(binding.title, null)
            ServiceFacade.get(IImage::class.java).loadImage(
                iconUrl,
                object : NovaControllerListener() {
                    override fun onFinalBitmapSet(
                        bitmap: Bitmap?,
                        platformBitmapFactory: PlatformBitmapFactory?,
                        executorSupplier: ExecutorSupplier?
                    ) {
                        bitmap?.takeIf { binding.title.tag == iconUrl }?.also {
                            ViewUtils.setDrawableRight(binding.title, BitmapDrawable(binding.title.resources, it))
                        }
                    }
                }
            )
        }
    }

    (data.extraParam?.get("TAG_STYLE") as? String).also { style ->
        (data.tagDrawables ?: data.tags?.map { name ->
            if (style == "RED_FILL_RED_STROKE") {
                // tagDrawables, when present, is used unchanged and the style is ignored.
                // Otherwise each tag name becomes a TagDrawable2: with RED_FILL_RED_STROKE it uses
                // the solid style, fill alpha 15 and stroke width 2, and with any other or missing
                // style it uses the defaults.
                TagDrawable2(1, name, fillAlpha = 15, style = TagDrawable2.STYLE_SOLID, strokeWidth = 2)
            } else {
                TagDrawable2(1, name)
            }
        })?.also { tagDrawables: Collection<Drawable> ->
            if (tagDrawables.isNotEmpty()) {
                // All the tags are merged into one multi-icon drawable on the left side of the
                // info text.
                ViewUtils.setDrawableLeft(
                    binding.info,
                    CommonMultiIconDrawable(
                        tagDrawables.toTypedArray()
                    )
                )
            } else {
                // An empty collection here, and a null one via the elvis below, both remove only
                // the left drawable of info.
                clearDrawableLeft(binding.info)
            }
        } ?: clearDrawableLeft(binding.info)
    }

    // The cover is requested at 50dp square on every bind, whatever width applyCardConfig gave it.
    ServiceFacade.get(IImage::class.java).loadImage(
        binding.podcastCover,
        ImageUrlUtils.getImageUrl(data.coverUrl, ViewUtils.dp2pxInt(50), ViewUtils.dp2pxInt(50))
    )

    // Applied on every bind, so a card that changes from gray back to normal gets its colours and
    // opacity restored.
    applyGrayState(binding, data.isGray)
}

private fun clearDrawableLeft(view: TextView) {
    val drawables = view.compoundDrawables
    // compoundDrawables is ordered left, top, right, bottom, so index 0 is dropped and the other
    // three are kept with their current bounds.
    view.setCompoundDrawables(null, drawables[1], drawables[2], drawables[3])
}

fun applyGrayState(
    binding: LayoutInfoItemBinding,
    isGray: Boolean
) {
    // Normal state: white title, info at alpha 0x99 (153/255, about 60%) and an opaque cover. Gray
    // state: the title drops to about 60%, info to 0x4D (77/255, about 30%) and the cover to 0.6.
    if (!isGray) {
        binding.title.setTextColor(Color.WHITE)
        // 0x99FFFFFF is larger than Int.MAX_VALUE, so the literal is a Long and needs toInt();
        // 0x4DFFFFFF fits in an Int as it is.
        binding.info.setTextColor(0x99FFFFFF.toInt())
        binding.podcastCover.alpha = 1.0f
    } else {
        binding.title.setTextColor(0x99FFFFFF.toInt())
        binding.info.setTextColor(0x4DFFFFFF)
        binding.podcastCover.alpha = 0.6f
    }
}

fun CaptionCoverBinding.render(data: CardData) {
    // The caption cover is requested at 130dp square.
    ServiceFacade.get(IImage::class.java).loadImage(
        cover, ImageUrlUtils.getImageUrl(
            data.coverUrl,
            ViewUtils.dp2pxInt(130), ViewUtils.dp2pxInt(130)
        )
    )
    // formatPlayCount turns the raw playCount into display text before it is shown.
    tvNum.text = NeteaseMusicUtils.formatPlayCount(data.playCount)
}

// The play count shows in the caption view.
private val CaptionCoverBinding.tvNum get() = caption
