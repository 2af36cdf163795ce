/*
 * A FrameLayout whose background is built from its XML attributes by parseFromAttr.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.netease.cloudmusic.ui.drawable.parseFromAttr

class BackgroundFragmentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The background is replaced only when attrs exist and parsing yields a value. Otherwise
        // the FrameLayout's default background stays.
        attrs?.let { parseFromAttr(context, it) }?.let { background = it }
    }
}
