package com.netease.cloudmusic.utils

import android.view.View
import com.netease.cloudmusic.common.ApplicationWrapper

/* Density-independent pixels to screen pixels, and small view helpers. */

private val density: Float
    get() = ApplicationWrapper.getInstance().resources.displayMetrics.density

/** Rounded to the nearest pixel, away from zero for negative sizes. */
private fun Number.toPx(): Int = Math.round(toFloat() * density)

fun dp2pxInt(dp: Number): Int = dp.toPx()

@JvmName("dp2pxIntExt")
fun Number.dp2pxInt(): Int = toPx()

fun dp2pxFloatInt(dp: Number): Float = dp.toFloat() * density

@JvmName("dp2pxFloatIntExt")
fun Number.dp2pxFloatInt(): Float = toFloat() * density

fun Number.dp2px(): Int = toPx()

fun Number.dp2pxFloat(): Float = toFloat() * density

@JvmName("dp2pxFloatOf")
fun dp2pxFloat(dp: Number): Float = dp.toFloat() * density

fun Number.dp(): Int = toPx()

/** Fades the view in (made visible first) or out (made invisible at the end). */
fun View.animateAlpha(show: Boolean, duration: Long = 300L) {
    animate().cancel()
    if (show) {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
        }
        animate().alpha(1f).setDuration(duration).withEndAction(null).start()
    } else {
        animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.INVISIBLE }.start()
    }
}
