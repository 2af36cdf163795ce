/*
 * Shows the customVipIcon vector through a DrawableWrapper at a fixed reported size. Drawing and
 * bounds go straight to the wrapped vector. The dr?. calls cover the case where the vector can't
 * be created.
 */
package com.netease.cloudmusic.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.netease.cloudmusic.DrawableRes2
import com.netease.cloudmusic.utils.DensityUtils

class CustomVipDrawable(context: Context) : DrawableWrapper(
    VectorDrawableCompat.create(context.resources, DrawableRes2.customVipIcon, null)
) {

    /**
     * Captured once at construction, so it keeps pointing at the original vector.
     */
    val dr = wrappedDrawable

    override fun draw(canvas: Canvas) {
        dr?.draw(canvas)
    }

    override fun getIntrinsicWidth(): Int {
        // The reported size comes from DensityUtils.dpToPx(67f) by dpToPx(42f), not from the vector
        // itself.
        return DensityUtils.dpToPx(67f)
    }

    override fun getIntrinsicHeight(): Int {
        return DensityUtils.dpToPx(42f)
    }

    /**
     * Passing the same bounds to the vector makes it scale to whatever size this wrapper is given.
     */
    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        dr?.setBounds(bounds)
    }
}
