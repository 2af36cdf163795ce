/*
 * Supplies a FrameLayout as the layout view of a HintContainer, so children are stacked in one
 * frame.
 */
package com.netease.cloudmusic.module.hint.view.containers

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudmusic.module.hint.view.HintContainer

open class FrameLayoutHintContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val childFrameLayoutParams: ((FrameLayout) -> Unit)? = null
) : HintContainer(context, attrs, defStyleAttr) {
    /**
     * Builds the FrameLayout from the same context, attributes and default style as the container.
     * If childFrameLayoutParams is set, it runs once on the new layout before the layout is
     * returned.
     */
    override fun createLayoutView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ViewGroup {
        return FrameLayout(context, attrs, defStyleAttr).apply {
            childFrameLayoutParams?.invoke(this)
        }
    }
}
