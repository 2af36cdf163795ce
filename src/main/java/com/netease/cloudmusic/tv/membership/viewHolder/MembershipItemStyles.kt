/*
 * Switches membership product cards and their sub-items between paired visual states. It does this
 * by rewriting text colors, text sizes, backgrounds and text shaders on child views it finds by
 * id. Card items pair highlight with default, and large with small. Each pair sets the same four
 * text sizes (30/50/32/19 against 25/45/28/18), so applying one state after the other fully swaps
 * the sizes. Sub-items pair focused with dimmed, which trade a gradient shader for a
 * half-transparent solid color. A shader stays on a view's Paint until it is replaced, and the
 * item view must contain every id a method looks up, because each lookup result is used directly.
 */
package com.netease.cloudmusic.tv.membership.viewHolder

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.utils.IotLogger

/**
 * Holds only companion functions. Each takes the item view, mutates its children in place and
 * returns nothing, so the caller decides which state to apply and when.
 */
internal class MembershipItemStyles {

    companion object {

        /**
         * 高亮样式 - 放大字号，类型名称使用渐变色
         */
        fun applyHighlightStyle(itemView: View, adultMembership: Boolean = false) {
            // The amount and its unit share one color so they read as a single figure. The title's
            // solid color set just below is drawn over by the gradient shader installed at the end
            // of this method, since a Paint with a shader takes its colors from the shader.
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).setTextColor(ResourceHelper.getColor(R.color.li))
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text)
                .setTextColor(ResourceHelper.getColor(R.color.li))
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).setTextColor(ResourceHelper.getColor(R.color.lb))
            itemView.findViewById<AppCompatTextView>(ResourceIds.description_text).setTextColor(ResourceHelper.getColor(R.color.lg))
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).setTextColor(ResourceHelper.getColor(R.color.lh))
            // These sizes are in sp, as the TextView textSize setter uses. The four values match
            // applyLargeStyle and pair with 25/45/28/18 in applyDefaultStyle.
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).textSize = 30f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).textSize = 50f
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text).textSize = 32f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).textSize = 19f
            itemView.findViewById<AppCompatImageView>(ResourceIds.scan_point)
                .background = ResourceHelper.getCompatDrawable(R.drawable.a0u)
            // adultMembership picks between two background drawables, and the default false
            // selects the first.
            itemView.findViewById<ConstraintLayout>(ResourceIds.item_product_info_left)
                .background = ResourceHelper.getAppCompatDrawable(
                if (!adultMembership) R.drawable.j3 else R.drawable.j4,
                itemView.context
            )
            val titleTextView = itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name)
            // The width is read at call time, so the gradient spans the title only once it has
            // been laid out. For a 200px-wide title the first color sits at x=0 and the second at
            // x=200, and CLAMP repeats the end colors outside that span.
            val width = titleTextView.width.toFloat()
            //设置不同的start线性渐变颜色
            val linearGradient = LinearGradient(
                0f, 0f,
                width, 0f, Color.parseColor("#7D4A17"), Color.parseColor("#AA783F"), Shader.TileMode.CLAMP
            )
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name)
                .paint.shader = linearGradient
            // Setting the shader on the Paint directly does not trigger a redraw, so the view is
            // invalidated to show the gradient.
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).invalidate()
        }

        /**
         * 默认样式 - 恢复字号并清除类型名称的渐变
         */
        fun applyDefaultStyle(itemView: View, adultMembership: Boolean = false) {
            // Restores solid colors and the smaller sizes after a highlight. The scan_point
            // background is not touched here.
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).setTextColor(ResourceHelper.getColor(R.color.ll))
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text)
                .setTextColor(ResourceHelper.getColor(R.color.ll))
            itemView.findViewById<AppCompatTextView>(ResourceIds.description_text).setTextColor(ResourceHelper.getColor(R.color.lj))
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).setTextColor(ResourceHelper.getColor(R.color.lk))
            // Uses the same adultMembership choice as applyHighlightStyle, between this state's
            // own pair of drawables.
            itemView.findViewById<ConstraintLayout>(ResourceIds.item_product_info_left)
                .background = ResourceHelper.getAppCompatDrawable(
                if (!adultMembership) R.drawable.j8 else R.drawable.j9,
                itemView.context
            )
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).textSize = 25f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).textSize = 45f
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text).textSize = 28f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).textSize = 18f
            // Clearing the shader is what removes the highlight gradient. Without it, the title
            // would keep drawing the gradient whatever text color is set afterwards.
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).paint.shader = null
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).invalidate()
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name)
                .setTextColor(
                    ResourceHelper.getColor(
                        R.color.ll
                    )
                )
        }

        /**
         * 子项未选中样式 - 半透明纯色文字
         */
        fun applyDimmedStyle(itemView: View) {
            // In this sub-item state the item's own background changes too, and all three text
            // views get the same color at 50% alpha.
            itemView.background = ResourceHelper.getDrawable(R.drawable.j2)
            val titleView = itemView.findViewById<AppCompatTextView>(ResourceIds.sub_item_title)
            // Any shader left by applyFocusedStyle is cleared so the solid color shows. The label
            // never receives a shader, so it only needs its color and alpha.
            titleView.paint.shader = null
            titleView.setTextColor(ResourceHelper.getColor(R.color.ls))
            titleView.alpha = 0.5f
            val subtitleView = itemView.findViewById<AppCompatTextView>(ResourceIds.sub_item_subtitle)
            subtitleView.paint.shader = null
            subtitleView.setTextColor(ResourceHelper.getColor(R.color.ls))
            subtitleView.alpha = 0.5f
            val labelView = itemView.findViewById<AppCompatTextView>(ResourceIds.sub_item_label)
            labelView.setTextColor(ResourceHelper.getColor(R.color.ls))
            labelView.alpha = 0.5f
        }

        /**
         * 子项选中样式 - 文字使用渐变色且完全不透明
         */
        fun applyFocusedStyle(itemView: View) {
            // Counterpart of applyDimmedStyle: full opacity and a three-stop gradient instead of
            // the dimmed solid color.
            itemView.setBackground(ResourceHelper.getDrawable(R.drawable.j1))

            val titleView = itemView.findViewById<AppCompatTextView>(ResourceIds.sub_item_title)
            val subtitleView = itemView.findViewById<AppCompatTextView>(ResourceIds.sub_item_subtitle)
            val labelView = itemView.findViewById<AppCompatTextView>(ResourceIds.sub_item_label)

            // Logs the title's width and its text size in pixels (the getter returns px) before
            // the gradient is built from its measured size.
            IotLogger.recordDebug(
                "ItemViewUtils",
                "blockTvSubItemFocusState" + titleView.width.toFloat() + ", " + titleView.textSize
            )

            // The gradient runs diagonally from the bottom-left corner (0, measuredHeight) to the
            // top-right corner (measuredWidth, 0), with the middle stop halfway along. For a
            // 120x40 title it starts at (0,40), reaches the middle color at (60,20) and ends at
            // (120,0). The view must already have been measured for the gradient to cover it.
            val framLinearGradientosition = LinearGradient(
                0f,
                titleView.measuredHeight.toFloat(),
                titleView.measuredWidth.toFloat(),
                0f,
                intArrayOf(
                    ResourceHelper.getColor(R.color.lr),
                    ResourceHelper.getColor(R.color.lq),
                    ResourceHelper.getColor(R.color.lp)
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )

            // 使用渐变文本颜色
            titleView.paint.shader = framLinearGradientosition
            titleView.alpha = 1f
            // Invalidate, because the shader was set on the Paint directly.
            titleView.invalidate()

            // 使用渐变文本颜色
            subtitleView.paint.shader = LinearGradient(
                0f,
                subtitleView.measuredHeight.toFloat(),
                subtitleView.measuredWidth.toFloat(),
                0f,
                intArrayOf(
                    ResourceHelper.getColor(R.color.lr),
                    ResourceHelper.getColor(R.color.lq),
                    ResourceHelper.getColor(R.color.lp)
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            subtitleView.alpha = 1f
            subtitleView.invalidate()

            // The label stays a solid color, using the same color resource as the gradients' first
            // stop.
            labelView.setTextColor(ResourceHelper.getColor(R.color.lr))
            labelView.alpha = 1f
        }

        /**
         * 大字号样式
         */
        fun applyLargeStyle(itemView: View) {
            // Uses the same sizes and the same scan_point and left-panel treatment as
            // applyHighlightStyle, but with its own color set, a single fixed background and no
            // gradient shader on the title.
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).setTextColor(ResourceHelper.getColor(R.color.lc))
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text)
                .setTextColor(ResourceHelper.getColor(R.color.lc))
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).setTextColor(ResourceHelper.getColor(R.color.lb))
            itemView.findViewById<AppCompatTextView>(ResourceIds.description_text).setTextColor(ResourceHelper.getColor(R.color.l_))
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).setTextColor(ResourceHelper.getColor(R.color.la))
            itemView.findViewById<AppCompatImageView>(ResourceIds.scan_point)
                .background = ResourceHelper.getCompatDrawable(R.drawable.a0v)
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).textSize = 30f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).textSize = 50f
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text).textSize = 32f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).textSize = 19f
            itemView.findViewById<ConstraintLayout>(ResourceIds.item_product_info_left)
                .background = ResourceHelper.getAppCompatDrawable(R.drawable.j7, itemView.context)
        }

        /**
         * 小字号样式
         */
        fun applySmallStyle(itemView: View) {
            // Mirrors applyLargeStyle with applyDefaultStyle's sizes and background. Here the
            // title gets the same solid color as the amount.
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).setTextColor(ResourceHelper.getColor(R.color.lf))
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text)
                .setTextColor(ResourceHelper.getColor(R.color.lf))
            itemView.findViewById<AppCompatTextView>(ResourceIds.description_text).setTextColor(ResourceHelper.getColor(R.color.ld))
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).setTextColor(ResourceHelper.getColor(R.color.le))
            itemView.findViewById<ConstraintLayout>(ResourceIds.item_product_info_left)
                .background = ResourceHelper.getAppCompatDrawable(R.drawable.j8, itemView.context)
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name).textSize = 25f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.amount_text).textSize = 45f
            itemView.findViewById<AppCompatTextView>(ResourceIds.amount_unit_text).textSize = 28f
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.note_text).textSize = 18f
            itemView.findViewById<AppCompatTextView>(ResourceIds.member_type_name)
                .setTextColor(ResourceHelper.getColor(R.color.lf))
        }
    }
}
