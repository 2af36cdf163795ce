package com.netease.cloudmusic.tv.ui

import android.graphics.drawable.Drawable
import com.netease.cloudmusic.tv.widgets.FixedSizeDrawable

/**
 * 把 Drawable 的 bounds 按 [scale] 缩放（以原始 intrinsic 大小为基准）。
 */
fun Drawable.scaleDrawable(scale: Float) {
    // A zero or negative scale leaves the bounds unchanged.
    if (scale <= 0) return
    // Size is truncated, so 25 × 0.5 gives 12.
    val w = (intrinsicWidth * scale).toInt()
    val h = (intrinsicHeight * scale).toInt()
    setBounds(0, 0, w, h)
}

/**
 * 把当前 Drawable 包一层 [FixedSizeDrawable]，按 [scale] 缩放后固定 intrinsic 大小。
 */
fun Drawable.scaleDrawableIntrinsic(scale: Float): Drawable {
    val w = (intrinsicWidth * scale).toInt()
    val h = (intrinsicHeight * scale).toInt()
    return FixedSizeDrawable(this, w, h)
}
