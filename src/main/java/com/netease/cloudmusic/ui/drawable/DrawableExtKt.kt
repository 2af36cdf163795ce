/*
 * Helpers that resize or tint a drawable. scaleDrawable changes only the drawn bounds.
 * scaleDrawableIntrinsic wraps the drawable so that it reports a scaled intrinsic size. tint
 * returns a tinted wrapper.
 */
@file:JvmName("DrawableExtKt")

package com.netease.cloudmusic.ui.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 *
 * describe：drawable 缩放
 * 由于无法更新intrinsicWidth 与 intrinsicHeight，只能通过DrawableWrapper 更改两个属性。
 */
fun Drawable.scaleDrawable(rate: Float) {
    // A rate of zero or less leaves the bounds unchanged.
    if (rate <= 0) return
    setBounds(0, 0, (intrinsicWidth * rate).toInt(), (intrinsicHeight * rate).toInt())
}

fun Drawable.scaleDrawableIntrinsic(rate: Float): Drawable {
    // Sizes are truncated; for example, 24 at rate 1.5 gives 36.
    return TvScaleDrawable(this, (intrinsicWidth * rate).toInt(), (intrinsicHeight * rate).toInt())
}

fun Drawable.tint(@ColorInt color: Int): Drawable{
    // mutate keeps the tint from reaching other drawables that share the same state.
    val wrap = DrawableCompat.wrap(this.mutate())
    DrawableCompat.setTintList(wrap, ColorStateList.valueOf(color))
    return wrap
}
