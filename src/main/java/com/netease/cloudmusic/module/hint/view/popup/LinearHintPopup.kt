/*
 * Provides a HintContainer whose layout view is a plain LinearLayout built with the container's
 * context, attributes and style. Unlike FrameHintPopup, it offers no hook for configuring the
 * layout after creation.
 */
package com.netease.cloudmusic.module.hint.view.popup

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.netease.cloudmusic.module.hint.view.HintContainer

open class LinearHintPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0) : HintContainer(context, attrs, defStyleAttr) {

    override fun createLayoutView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ViewGroup {
        return LinearLayout(context, attrs, defStyleAttr)
    }

}
