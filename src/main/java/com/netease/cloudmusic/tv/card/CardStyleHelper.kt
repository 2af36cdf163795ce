/*
 * Fills a square card binding with play count, title, a rounded panel behind the play count and a
 * masked cover image, and can pin a small icon to the card's top-left corner. addIconView changes
 * the view tree, so it belongs at inflate time, once per binding. renderSquareCard only sets
 * content and styling, so it can run on every bind of a recycled view. Both colour lists switch on
 * the focused state, and the shown code applies only the title list, and only for low-end
 * rendering.
 */
package com.netease.cloudmusic.tv.card

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintProperties
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ImageMaskHelper
import com.netease.cloudmusic.tvui.databinding.SquareCardViewBinding
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 方形卡片样式Helper
 */
object CardStyleHelper {

    // 文字颜色 - 选中状态为黑色，普通状态(未选中)为白色
    val TITLE_TEXT_COLORS = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_focused),  // 选中状态
            intArrayOf()  // 默认状态
        ),
        intArrayOf(
            "#000000".toColorInt(),  // 选中后为黑色
            "#ffffff".toColorInt()  // 未选中为白色
        )
    )

    /**
     * The focused spec must come before the empty spec, because a ColorStateList takes the first
     * spec that matches and the empty set matches every state. The 0x99 alpha is 153 of 255, which
     * is about 60% opacity.
     */
    val DETAIL_TEXT_COLORS = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_focused),  // 选中状态
            intArrayOf()  // 默认状态
        ),
        intArrayOf(
            "#99000000".toColorInt(),  // 选中后为半透明黑色
            "#99ffffff".toColorInt()  // 未选中为半透明白色
        )
    )

    /**
     * 添加图标View，位于卡片左上角
     */
    fun addIconView(binding: SquareCardViewBinding, @DrawableRes iconResId: Int) {
        // The icon is added to this binding's root, so calling this twice on the same binding
        // stacks two icons.
        val context: Context = binding.root.context
        val iconView = ImageView(context)
        iconView.setImageResource(iconResId)
        // FIT_XY stretches the drawable to the 16x11 dp box whatever its own aspect ratio.
        iconView.scaleType = ImageView.ScaleType.FIT_XY

        val size = ViewUtils.dp2pxInt(16)
        val height = ViewUtils.dp2pxInt(11)
        // The view must already be in its parent before ConstraintProperties runs, because it
        // edits the ConstraintLayout params that addView gives it.
        binding.root.addView(iconView, size, height)

        val prop = ConstraintProperties(iconView)
        prop.connect(ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ViewUtils.dp2pxInt(9))
        prop.connect(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, ViewUtils.dp2pxInt(8))
        // Without apply() the two connect calls stay unapplied and the icon sits at the layout's
        // default position.
        prop.apply()
    }

    fun renderSquareCard(binding: SquareCardViewBinding, data: CardData, lowMachine: Boolean) {
        binding.playCount.text = NeteaseMusicUtils.formatPlayCount(data.playCount)
        binding.playlistName.text = data.title

        // The panel background is built again on every bind, with a 15 dp value.
        binding.playCountBackground.background = DrawableFactory2.createPanelBackground(ViewUtils.dp2pxFloatInt(15))

        // Set on every bind, so a recycled view starts at 80% opacity whatever an earlier state
        // left on it.
        binding.root.alpha = 0.8f

        // 设置封面图片
        val targetWidth = DisplayUtils.dpToPx(124f)
        // The cover is square, so both sides are 124 dp converted to pixels.
        val targetHeight = targetWidth
        // If no sized URL is produced, an empty string goes to the loader instead of null.
        val coverUrl = ImageUrlUtils.getImageUrl(data.coverUrl, targetWidth, targetHeight) ?: ""

        // 使用带遮罩的图片加载
        ImageMaskHelper.loadMaskedImage(
            coverUrl,
            binding.image,
            binding.maskBottom,
            binding.maskMiddle,
            binding.lowMask,
            15f,
            lowMachine
        )
        // The title colour list is only set in this branch. A normal card keeps whatever title
        // colour the layout or earlier code gave it.
        if (lowMachine) {
            binding.playlistName.setTextColor(TITLE_TEXT_COLORS)
        }
    }
}
