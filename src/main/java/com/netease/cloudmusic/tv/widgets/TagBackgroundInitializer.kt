/*
 * When invoked, builds a translucent white rectangle inset horizontally so that only a strip about
 * 1dp wide stays centered within the tag view's drawableRect.
 */
package com.netease.cloudmusic.tv.widgets

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import com.netease.cloudmusic.utils.dp2pxInt

internal class TagBackgroundInitializer(val tagView: TvUiTagView) : () -> InsetDrawable {
    override fun invoke(): InsetDrawable {
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0x1affffff)
        }
        // For example, a width of 101px at 2px per dp is inset 49px on each side, which leaves a
        // 3px strip.
        val focusedDrawable = InsetDrawable(
            backgroundDrawable, (tagView.drawableRect.width() - 1.dp2pxInt()) / 2, 0,
            (tagView.drawableRect.width() - 1.dp2pxInt()) / 2, 0
        )
        focusedDrawable.bounds = tagView.drawableRect
        return focusedDrawable
    }
}
