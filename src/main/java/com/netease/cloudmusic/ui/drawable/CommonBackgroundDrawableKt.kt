/*
 * Builds a background drawable from the commonBackground XML attributes or from direct values. The
 * base is a CommonBackgroundDrawable. When a pressed color is given, a second copy with that fill
 * is combined with the base through SelectorDrawableUtils. If a ripple color is also set, the
 * result is wrapped in a RippleDrawable.
 */
@file:JvmName("CommonBackgroundDrawableKt")

package com.netease.cloudmusic.ui.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet

import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.utils.SelectorDrawableUtils

/**
 * Missing attributes default to 0. That means linePaddingLeft is 0 unless the attribute is
 * negative, so the line is drawn and a drawable is normally returned. rippleColor also defaults to
 * 0 here, unlike the 0x19000000 default of parseFromValues, so XML without a rippleColor gets no
 * ripple.
 */
fun parseFromAttr(context: Context, attrs: AttributeSet): Drawable? {
    val styled = context.obtainStyledAttributes(attrs, BackgroundStyleable.commonBackground, 0, 0)
    val defaultLineWidth = styled.getDimensionPixelSize(BackgroundStyleable.lineWidth, 0)
    val linePaddingLeft = styled.getDimensionPixelSize(BackgroundStyleable.linePaddingLeft, 0)
    val lineColor = styled.getColor(BackgroundStyleable.lineColor, 0)
    val backgroundColor = styled.getColor(BackgroundStyleable.backgroundColor, 0)
    val pressedColor = styled.getColor(BackgroundStyleable.pressedColor, 0)
    val rippleColor = styled.getColor(BackgroundStyleable.rippleColor, 0)
    val rippleMask = styled.getColor(BackgroundStyleable.rippleMask, 0xFFFFFFFF.toInt())
    val radius = styled.getDimensionPixelSize(BackgroundStyleable.radius, 0)
    // All values are read before recycle, since the TypedArray must not be used afterward.
    styled.recycle()

    return parseFromValues(
        context, linePaddingLeft.toFloat(), lineColor, defaultLineWidth.toFloat(), backgroundColor, pressedColor,
        rippleColor, rippleMask, radius.toFloat()
    )
}

/**
 * 根据xml结构生成背景。生成的条件：
 * 1. 存在左侧padding
 * 2. 存在rect背景色
 * 3. 存在选择态颜色
 *
 * 如果不存在上面任何一种，则返回null
 */
fun parseFromValues(
    context: Context, linePaddingLeft: Float, lineColor: Int, lineWidth: Float = 0f, backgroundColor: Int = 0,
    pressedColor: Int = 0, rippleColor: Int = 0x19000000, rippleMask: Int = 0xFFFFFFFF.toInt(), radius: Float = 0f
): Drawable? {
    var result: Drawable? = null
    // Null results only when the padding is negative and both colors are 0.
    if (linePaddingLeft >= 0 || backgroundColor != 0 || pressedColor != 0) {
        val normal = CommonBackgroundDrawable(linePaddingLeft, lineColor, lineWidth, backgroundColor, radius)
        if (pressedColor != 0) {
            // The pressed copy differs from the normal one only in its fill color.
            val pressed = CommonBackgroundDrawable(linePaddingLeft, lineColor, lineWidth, pressedColor, radius)
            var defaultDrawable: Drawable =
                SelectorDrawableUtils.createStateListDrawable(context, normal, pressed, null, null)

            if (rippleColor != 0) {
                // The ripple is drawn over the selector. The ColorDrawable mask limits the ripple
                // to the mask's opaque area; with the default opaque white, that is the whole
                // bounds.
                defaultDrawable = RippleDrawable(
                    ColorStateList.valueOf(rippleColor),
                    defaultDrawable, ColorDrawable(rippleMask)
                )
            }

            result = defaultDrawable
        } else {
            result = normal
        }
    }

    return result
}
