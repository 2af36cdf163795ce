/*
 * RecyclerView subclass that turns on View padding offsets so that View's edge computations, such
 * as fading edges, reach across the top and bottom padding.
 */
package com.netease.cloudmusic.tv.setting.view

import android.content.Context
import android.util.AttributeSet

import org.renrevo.android.nova.widget.NovaRecyclerView

class CustomNovaRecyclerView<T>(context: Context, attrs: AttributeSet?) : NovaRecyclerView<T>(context, attrs) {

    override fun getBottomPaddingOffset(): Int {
        return paddingBottom
    }

    override fun getTopPaddingOffset(): Int {
        // With paddingTop 40 this returns -40, which cancels the 40 that View adds for the top
        // padding.
        return -paddingTop
    }

    override fun isPaddingOffsetRequired(): Boolean {
        return true
    }
}
