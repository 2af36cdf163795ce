/*
 * Each call builds a new top-to-bottom GradientDrawable from two fixed color ints, so callers
 * never share one drawable.
 */
package com.netease.cloudmusic.tv.activity

import android.graphics.drawable.GradientDrawable

internal object GradientDrawableFactory : () -> GradientDrawable {
  override fun invoke(): GradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(1291845632, 0)
      )
}
