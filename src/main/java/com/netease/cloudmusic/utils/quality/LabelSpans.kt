/*
 * Builds shared, lazily created SpannableStrings that each put one tag image into a two-space
 * placeholder, so the label can be placed beside text. The public labels draw text tags (VIP, 试听,
 * MV) through TagDrawable2. The private labels wrap drawable resources with fixed bounds 15dp
 * tall, and their names match the width. Each value is built on first access and the same instance
 * is returned afterwards, so a span added to it is seen by every caller.
 */
@file:JvmName("LabelSpans")

package com.netease.cloudmusic.utils.quality

import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import com.netease.cloudmusic.DrawableRes2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

val vipLabel: SpannableString by lazy {
    SpannableString("  ").also {
        // The span runs from index 1 to length 2, so only the second space is replaced by the tag.
        // The first space stays as a gap before it.
        it.setSpan(CenterVerticalImageSpan(TagDrawable2(0, "VIP")), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

val trialLabel: SpannableString by lazy {
    SpannableString("  ").also {
        it.setSpan(CenterVerticalImageSpan(TagDrawable2(0, "试听")), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

val mvLabel: SpannableString by lazy {
    SpannableString("  ").also {
        it.setSpan(CenterVerticalImageSpan(TagDrawable2(0, "MV")), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

private val iconLabel23: SpannableString by lazy {
    val drawable = ResourceHelper.getDrawable(DrawableRes2.label_icon_23)
    SpannableString("  ").also {
        // If the resource lookup returns null, no bounds are set and the null drawable is still
        // handed to the span.
        drawable?.apply {
            // These bounds fix the icon's drawn size at 23dp wide by 15dp tall.
            setBounds(0, 0, ViewUtils.dp2pxInt(23).toInt(), ViewUtils.dp2pxInt(15).toInt())
        }
        it.setSpan(CenterVerticalImageSpan(drawable), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

private val iconLabel48: SpannableString by lazy {
    val drawable = ResourceHelper.getDrawable(DrawableRes2.label_icon_48)
    SpannableString("  ").also {
        drawable?.apply {
            setBounds(0, 0, ViewUtils.dp2pxInt(48).toInt(), ViewUtils.dp2pxInt(15).toInt())
        }
        it.setSpan(CenterVerticalImageSpan(drawable), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

private val iconLabel44: SpannableString by lazy {
    val drawable = ResourceHelper.getDrawable(DrawableRes2.label_icon_44)
    SpannableString("  ").also {
        drawable?.apply {
            setBounds(
                0,
                0,
                DoubleConverter.doubleToInt(43.8),
                ViewUtils.dp2pxInt(15).toInt()
            )
        }
        it.setSpan(CenterVerticalImageSpan(drawable), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

private val iconLabel34: SpannableString by lazy {
    val drawable = ResourceHelper.getDrawable(DrawableRes2.label_icon_34)
    SpannableString("  ").also {
        drawable?.apply {
            setBounds(0, 0, ViewUtils.dp2pxInt(34).toInt(), ViewUtils.dp2pxInt(15).toInt())
        }
        it.setSpan(CenterVerticalImageSpan(drawable), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Same 34-by-15 dp size as iconLabel34, but built from a different drawable resource.
 */
private val iconLabel34Alt: SpannableString by lazy {
    val drawable = ResourceHelper.getDrawable(DrawableRes2.label_icon_34_alt)
    SpannableString("  ").also {
        drawable?.apply {
            setBounds(0, 0, ViewUtils.dp2pxInt(34).toInt(), ViewUtils.dp2pxInt(15).toInt())
        }
        it.setSpan(CenterVerticalImageSpan(drawable), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

private val iconLabel19: SpannableString by lazy {
    val drawable = ResourceHelper.getDrawable(DrawableRes2.label_icon_19)
    SpannableString("  ").also {
        drawable?.apply {
            setBounds(0, 0, ViewUtils.dp2pxInt(19).toInt(), ViewUtils.dp2pxInt(15).toInt())
        }
        it.setSpan(CenterVerticalImageSpan(drawable), 1, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
