/*
 * A DiscoverSwipeToRefresh that, when inflated with attributes, takes its progress colour from the
 * refreshProgress colour resource.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.ColorRes

class IotDiscoverSwipeToRefresh : DiscoverSwipeToRefresh {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        progressColor = ContextCompat.getColor(context, ColorRes.refreshProgress)
    }
}
