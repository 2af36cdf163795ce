/*
 * Holds the settings for a list's empty state: the image, the message, an optional button and link
 * with their click handlers, the text colour and the padding. Only the drawable id, the message
 * and the button style must be given; everything else has a default.
 */
package com.netease.cloudmusic.recycleview

import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/**
 * 空框样式元素
 */
@Keep
open class CommonKtxRVEmptyMeta(
    val drawableResId: Int,
    val emptyContent: String,
    val btnStr: String? = null,
    val btnStyle: Int?,
    val emptyDrawable: Drawable? = null,
    val isDarkMode: Boolean = false,
    val emptyTextViewColor: Int? = null,
    val drawableWrapContent: Boolean = false,
    val smallEmptyContent: String? = null,
    val btnClick: ((View) -> Unit)? = null,
    val linkStr: String? = null,
    @DrawableRes val linkDrawable: Int = 0,
    val linkClick: ((View) -> Unit)? = null,
) {
    //文案颜色
    var emptyTextColor: Int = 0

    //底部间距
    var paddingBottom: Int = 0

    //顶部间距
    var paddingTop = -1
    /**
     * Leaves out the drawables, click lambdas, link fields and padding, so two metas that differ
     * only in those fields print the same.
     */
    override fun toString(): String {
        return "CommonKtxRVEmptyMeta(drawableResId=$drawableResId, emptyContent='$emptyContent', btnStr=$btnStr, btnStyle=$btnStyle, emptyTextColor=$emptyTextColor)"
    }
}
