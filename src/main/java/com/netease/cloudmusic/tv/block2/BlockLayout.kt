/*
 * Two binding extensions style and fill one horizontal row block, both keyed on config.type.
 * configUI sets the header height, title size, list padding, spacing, row count and list height.
 * render then shows or hides a left activity card for types 4 and 1, using a CardData stored in
 * data.extraParam under "extra_key_recent_activity". render reads values that configUI wrote,
 * namely blockName.textSize and headContainer's height, so configUI has to run first for those
 * values to match the type. When no card is found, render's else branches undo the shifts that an
 * earlier card render applied.
 */
package com.netease.cloudmusic.tv.block2

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.block2.HorizontalBlockPresenter.BlockConfig
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.ui.loadImageWithColorInfo
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 配置模块的显示样式
 */
fun BlockRowHorizentalListBinding.configUI(config: HorizontalBlockPresenter.BlockConfig) {
    // Each type branch calls this shared setup first, so any padding or height set later in the
    // branch overrides it.
    val commonConfig: () -> Unit = {
        blockName.updateLayoutParams<ConstraintLayout.LayoutParams> {
            leftMargin = ScreenDimens.focusScale.toInt()
        }
        rowList.setPadding(ScreenDimens.focusScale.toInt(), 0, ScreenDimens.focusScale.toInt(), 0)
        rowList.horizontalSpacing = ScreenDimens.columnCount
        rowList.setNumRows(config.numRows)
        rowList.updateLayoutParams {
            height = config.height
        }
    }
    // Types outside 0 to 4 match no branch, so they skip even commonConfig.
    when (config.type) {
        0 -> {
            commonConfig()
            // This replaces commonConfig's padding, keeping the side insets and adding a 13dp top
            // inset.
            rowList.setPadding(
                ScreenDimens.focusScale.toInt(),
                ViewUtils.dp2pxInt(13),
                ScreenDimens.focusScale.toInt(),
                0
            )
        }
        1 -> {
            commonConfig()
            // Type 1 collapses the header to zero height and hides the title, so the list begins
            // at the top of the block.
            headContainer.updateLayoutParams {
                height = 0
            }
            blockName.visibility = View.GONE
            rowList.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            rowList.clipToPadding = false
            root.clipChildren = true
            rowList.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The list grows by defaultHeight above and below its content. For example, with
                // height 300 and defaultHeight 20 the list is 340 tall, with 20 of top padding and
                // 20 of spare space below, where unclipped items can draw.
                height = config.height + BlockConfig.defaultHeight * 2
            }
            //调整上下位置
            rowList.setPadding(
                rowList.paddingLeft,
                BlockConfig.defaultHeight,
                rowList.paddingRight,
                rowList.paddingBottom
            )
        }
        2 -> {
            commonConfig()
            headContainer.updateLayoutParams {
                height = ViewUtils.dp2pxInt(60)
            }
            // The textSize setter takes sp, while the getter that render reads returns px.
            blockName.textSize = 20f
        }
        3 -> {
            commonConfig()
            headContainer.updateLayoutParams {
                height = ViewUtils.dp2pxInt(60)
            }
            blockName.textSize = 20f
            // Type 3 overrides the spacing from commonConfig and also sets vertical spacing.
            rowList.horizontalSpacing = ScreenDimens.itemSpacing.toInt()
            rowList.verticalSpacing = ScreenDimens.columnCount
        }
        4 -> {
            commonConfig()
            headContainer.updateLayoutParams {
                height = ViewUtils.dp2pxInt(60)
            }
            blockName.textSize = 20f
            rowList.setPadding(
                rowList.paddingLeft,
                BlockConfig.defaultHeight,
                rowList.paddingRight,
                rowList.paddingBottom
            )
            rowList.clipToPadding = false // 避免焦点item被裁切
            root.clipChildren = true
            rowList.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = config.height + BlockConfig.defaultHeight * 2
                // A negative top margin pulls the enlarged list up into the header area.
                topMargin = ViewUtils.dp2pxInt(-BlockConfig.defaultHeight) / 2
            }
            // This takes part of the extra list height back out of the root's bottom padding.
            ViewUtils.setPaddingBottom(root, root.paddingBottom - BlockConfig.defaultHeight)
        }
    }
}

/**
 * 用于进行数据实例化
 */
fun BlockRowHorizentalListBinding.render(
    data: BlockData,
    config: HorizontalBlockPresenter.BlockConfig
) {
    when (config.type) {
        4 -> {
            // A missing key, a missing map or a value of another type all become null through the
            // safe cast, which sends control to the else branch.
            val activity = data.extraParam?.get("extra_key_recent_activity") as? CardData
            if (activity != null) {
                leftActivityContainer.visibility = View.VISIBLE
                // The size is given in px because blockName.textSize returns pixels.
                activityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, blockName.textSize)
                activityName.updateLayoutParams {
                    // This makes the activity title exactly as tall as the header that configUI
                    // sized.
                    height = headContainer.layoutParams.height
                }
                activityName.text = activity.title
                container.updateLayoutParams {
                    height = config.height
                }
                blockName.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = 0
                }
                //预留空间给左侧卡片
                ViewUtils.setPaddingLeft(rowList, BlockConfig.defaultHeight)
                // The negative start margin cancels the added left padding, so the items stay in
                // place while the list's edge extends defaultHeight under the card.
                ViewUtils.setMarginStart(rowList, -BlockConfig.defaultHeight)

                // The cover is requested at 293dp wide and at the block's height.
                activityCardImage.loadImageWithColorInfo(
                    activity.coverUrl,
                    ViewUtils.dp2pxInt(293),
                    config.height
                )

                //设置焦点和点击事件
                val focusHighlightHelper = FocusEffects.HighlightHelper(4, false, false)
                // The focus listener only forwards to the helper, and one helper instance is
                // created per render call.
                container.setOnFocusChangeListener { v, hasFocus ->
                    focusHighlightHelper.onFocusChanged(v, hasFocus)

                }
                // The click is always wrapped in beforeClick/afterClick, even when
                // leftActivityCardOnClick is null and nothing else runs.
                container.setOnClickListener {
                    ClickTracker.beforeClick(it)
                    val cardInfo = "cardData: $activity"
                    config.leftActivityCardOnClick?.invoke(it, activity)
                    ClickTracker.afterClick(it)
                }
            } else if (leftActivityContainer.visibility == View.VISIBLE) {
                // This runs only when a card was shown before, and restores the title margin, list
                // padding and margin to their values without a card.
                leftActivityContainer.visibility = View.GONE
                blockName.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = ScreenDimens.focusScale.toInt()
                }
                ViewUtils.setPaddingLeft(rowList, ScreenDimens.focusScale.toInt())
                ViewUtils.setMarginStart(rowList, 0)
            }
        }
        1 -> {
            val activity = data.extraParam?.get("extra_key_recent_activity") as? CardData
            if (activity != null) {
                leftActivityContainer.visibility = View.VISIBLE
                // In type 1 the header has zero height, so the card's title is hidden and only the
                // 430dp-wide image is shown.
                activityName.visibility = View.GONE
                container.updateLayoutParams {
                    height = config.height
                    width = ViewUtils.dp2pxInt(430)
                }
                // The card is pushed down by defaultHeight to line up with the list content, which
                // configUI offset by the same top padding.
                ViewUtils.setPaddingTop(leftActivityContainer, BlockConfig.defaultHeight)
                //预留空间给左侧卡片
                ViewUtils.setPaddingLeft(rowList, BlockConfig.defaultHeight)
                ViewUtils.setMarginStart(rowList, -BlockConfig.defaultHeight)

                activityCardImage.loadImageWithColorInfo(
                    activity.coverUrl,
                    ViewUtils.dp2pxInt(430),
                    config.height
                )

                //设置焦点和点击事件
                val focusHighlightHelper = FocusEffects.HighlightHelper(4, false, false)
                container.setOnFocusChangeListener { v, hasFocus ->
                    focusHighlightHelper.onFocusChanged(v, hasFocus)

                }
                container.setOnClickListener {
                    ClickTracker.beforeClick(it)
                    val cardInfo = "cardData: $activity"
                    config.leftActivityCardOnClick?.invoke(it, activity)
                    ClickTracker.afterClick(it)
                }
            } else if (leftActivityContainer.visibility == View.VISIBLE) {
                // The type 1 restore leaves blockName alone because this type keeps the title
                // hidden.
                leftActivityContainer.visibility = View.GONE
                ViewUtils.setPaddingLeft(rowList, ScreenDimens.focusScale.toInt())
                ViewUtils.setMarginStart(rowList, 0)
            }
        }
        else -> {
        }
    }
}
