/*
 * Renders home-page card bindings from a CardData. The grid-card overload fills in the texts and
 * an optional tag icon, then switches the bottom cover between a continue-play layout and a normal
 * layout. It loads the cover and tints the title and divider with gradients built from the image
 * colors, then chooses the top icon from a URL, a resource or neither. The current mode is stored
 * as a tag on the root view, so a recycled view only changes its layout when the mode flips
 * between binds. The circle-card overload sets just the cover image and the title.
 */
package com.netease.cloudmusic.tv.card

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.View
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.focus.constants.ColorRes
import com.netease.cloudmusic.binding2.ExpendBackgroundGridBinding
import com.netease.cloudmusic.binding2.TvUiUniCircleCardWithTitleBinding
import com.netease.cloudmusic.service.api.IMarqueeService
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.BitmapGradientOverlay
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.ViewUtils

fun configUi(binding: ExpendBackgroundGridBinding, config: CardConfigs.RenderConfig) {
}

@SuppressLint("TryCatchExceptionError")
fun render(binding: ExpendBackgroundGridBinding, data: CardData, config: CardConfigs.RenderConfig) {
    // 基本信息设置
    binding.subtitleText.text = data.title
    binding.titleText.text = data.subTitle
    // 跑马灯
    try {
        // Any exception from the service lookup or from applying marquee mode is caught and
        // ignored, so the rest of the card still renders.
        val marqueeService = ServiceFacade.get(IMarqueeService::class.java)
        marqueeService.applyMarqueeSoftwareMode(binding.titleText)
    } catch (e: Exception) {

    }

    // tagInfos
    binding.leftCover.visibility = View.INVISIBLE

    // Only the first tag is used. leftCover was set to INVISIBLE just above, so a recycled view
    // whose new data has no tag does not keep the old icon. The tag width and height are dp values
    // converted to pixels.
    data.tagInfos?.firstOrNull()?.let { tagInfo ->
        val height = ViewUtils.dp2pxInt(tagInfo.height)
        val width = ViewUtils.dp2pxInt(tagInfo.width)
        binding.leftCover.visibility = View.VISIBLE
        binding.leftCover.layoutParams = binding.leftCover.layoutParams.apply {
            this.width = width
            this.height = height
        }

        // The icon is requested at the same pixel size the view was just given.
        tagInfo.tagIcon?.let {
            ImageLoader.loadImageWithColorInfo(
                view = binding.leftCover,
                url = it,
                width = width,
                height = height
            )
        }
    }

    // Only a value that equals Boolean true turns on continue-play; a missing key, null or a
    // string such as "true" all count as false.
    val isContinue = data.extraParam?.get("CONTINUE_PLAY_TYPE") == true
    if (isContinue) {
        // The layout only changes when the mode stored on the view differs from this one. A fresh
        // view has no tag, so its first continue-play bind applies the layout changes here. Its
        // first normal bind skips the restore block below and keeps the inflated layout.
        if (binding.root.getTag(CardConfigs.CardTagKeys.continuePlayKey) as? Boolean != true) {
            binding.bottomCover.layoutParams =
                (binding.bottomCover.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = 0
                }
            ImageLoader.setCorners(
                binding.bottomCover, ScreenDimens.titleTextSize
            )
            binding.durationText.visibility = View.VISIBLE
            binding.titleText.background = null;
            binding.titleText.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        // The duration text is refreshed on every continue-play bind, even when the layout is
        // already in that mode.
        binding.durationText.text = data.detail

    } else {
        // Undoes the continue-play layout. For example, tag true and now isContinue false restores
        // the 45dp bottom margin, hides the duration, centers the title and sets two of the four
        // corner radii to 0.
        if (binding.root.getTag(CardConfigs.CardTagKeys.continuePlayKey) as? Boolean == true) {
            binding.bottomCover.layoutParams =
                (binding.bottomCover.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = ViewUtils.dp2pxInt(45)
                }
            binding.durationText.visibility = View.GONE
            binding.titleText.gravity = Gravity.CENTER

            ImageLoader.setCorners(
                binding.bottomCover,
                ScreenDimens.titleTextSize,
                ScreenDimens.titleTextSize,
                0f,
                0f,
            )
        }

    }
    // Written after both branches, so the next bind on this view compares against this call's
    // mode.
    binding.root.setTag(CardConfigs.CardTagKeys.continuePlayKey, isContinue)

    // 图片加载
    ImageLoader.loadImageWithColorInfo(
        view = binding.bottomCover,
        url = data.coverUrl,
        width = ViewUtils.dp2pxInt(205),
        height = ViewUtils.dp2pxInt(205),
        function = { colorInfo, bitmap ->

            if (isContinue) {
                // Clearing both backgrounds means a null bitmap leaves no stale gradient from an
                // earlier normal bind. With a bitmap, the divider gets a new background further
                // down.
                binding.titleText.background = null
                binding.divider.background = null
                // 直接在onLoadCallback中渐变
                BitmapGradientOverlay().applyBottomGradient(bitmap, colorInfo)

            } else {
                bitmap?.let {
                    "bottomColorCustom: ${colorInfo?.bottomColorCustom}"
                    // Color choice: a parsed bottomColorCustom wins unless it comes out as 0,
                    // which counts as no color. The fallback is the fixed default card color on
                    // low-end machines, or the dominant color of the loaded bitmap otherwise.
                    val finalColor = ColorPalette.parseColorOr(
                        colorInfo?.bottomColorCustom, defaultColor = 0
                    ).takeIf { it != 0 } ?: run {
                        if (config.lowMachine) {
                            ResourceHelper.helper.getColor(ColorRes.defaultCardColor)
                        } else {
                            ColorPalette.getDominantColor(it)
                        }
                    }
                    binding.titleText.background =
                        DrawableFactory2.createBottomRoundedGradient(
                            ScreenDimens.titleTextSize,
                            colors = ColorPalette.createBackgroundColors(finalColor),
                        )

                }
            }

            bitmap?.let {
                // The same choice made from topColorCustom. It runs in both modes whenever a
                // bitmap arrived.
                val finalColor = ColorPalette.parseColorOr(
                    colorInfo?.topColorCustom, defaultColor = 0
                ).takeIf { it != 0 } ?: run {
                    if (config.lowMachine) {
                        ResourceHelper.helper.getColor(ColorRes.defaultCardColor)
                    } else {
                        ColorPalette.getDominantColor(it)
                    }
                }
                // A four-stop fade of one color with alpha 1, 0.7, 0.35 and 0.
                binding.divider.background = DrawableFactory2.createTopRoundedGradient(
                    ScreenDimens.titleTextSize, colors = intArrayOf(
                        ColorPalette.withAlpha(finalColor, 1f),
                        ColorPalette.withAlpha(finalColor, 0.7f),
                        ColorPalette.withAlpha(finalColor, 0.35f),
                        ColorPalette.withAlpha(finalColor, 0f)
                    )
                )
            }

        })

    // Sets the priority for the top icon: an icon URL first, then an icon resource, else the icon
    // is hidden.
    var animShown = false

    // 1. 首先检查是否有自定义图标URL
    data.extraParam?.get("DEFAULT_ICON_URL")?.let { animUrl ->
        if (animUrl is String && animUrl.isNotBlank()) {
            ImageLoader.loadImageWithColorInfo(
                view = binding.topCover,
                url = animUrl,
                width = ViewUtils.dp2pxInt(29),
                height = ViewUtils.dp2pxInt(29)
            )
            ImageLoader.setCorners(binding.topCover, 3f)
            binding.topCover.visibility = View.VISIBLE
            animShown = true // 标记已显示自定义图标
        }
    }

    // 2. 如果没有自定义URL，再检查是否有备用图标资源
    if (!animShown) {
        // A resource id of 0, or a value that is not an Int, is treated as absent.
        data.extraParam?.get("DEFAULT_ICON_RES")?.let { defaultIconRes ->
            if (defaultIconRes is Int && defaultIconRes != 0) {
                // 将资源ID转换为Drawable并设置
                val drawable: Drawable? = ResourceHelper.helper.getCompatDrawable(defaultIconRes)
                (binding.topCover.hierarchy as GenericDraweeHierarchy).setImage(drawable, 1f,true)
                binding.topCover.visibility = View.VISIBLE
                animShown = true
            }
        }
    }

    // 3. 如果都没有，隐藏图标
    if (!animShown) {
        // Hiding explicitly keeps a recycled view from showing the previous item's icon.
        binding.topCover.visibility = View.GONE
    }
}

/**
 * Fills the circle card's 150dp cover and its title only.
 */
fun render(
    binding: TvUiUniCircleCardWithTitleBinding,
    data: CardData,
    config: UniCircleCardPresenter.UniCircleCardConfig
) {
    //封面
    ImageLoader.loadImage(
        binding.image, data.coverUrl,
        ViewUtils.dp2pxInt(150),
        ViewUtils.dp2pxInt(150)
    )

    //标题
    binding.title.text = data.title
}
