package com.netease.cloudmusic.tv.membership.viewHolder

import android.graphics.drawable.GradientDrawable
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ViewUtils

/**
 * One GradientDrawable is built on first access; every read of strokeBackground returns a separate
 * copy of it. Its stroke is 0.25dp and its corners are 9dp.
 */
private val strokeDrawable = lazy {
    GradientDrawable().apply {
        setStroke(ViewUtils.dp2px(0.25f), ResourceHelper.getColor(R.color.tt))
        cornerRadius = ViewUtils.dp2pxFloatInt(9)
    }
}

val strokeBackground: GradientDrawable
    get() {
        return strokeDrawable.value.constantState!!.newDrawable().mutate() as GradientDrawable
    }
