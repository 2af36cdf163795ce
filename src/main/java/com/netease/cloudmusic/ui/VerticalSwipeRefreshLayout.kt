/*
 * A swipe-refresh layout that passes touch-intercept requests straight to its parent.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.ui.swipelayout.CommonSwipeRefreshLayout

class VerticalSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CommonSwipeRefreshLayout(context, attrs) {

    /**
     * The superclass implementation is never called, so only the ancestors receive the request.
     */
    override fun requestDisallowInterceptTouchEvent(b: Boolean) {
        parent?.requestDisallowInterceptTouchEvent(b)
    }
}
