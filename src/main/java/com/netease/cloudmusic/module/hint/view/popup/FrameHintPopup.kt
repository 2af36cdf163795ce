/*
 * Provides a HintContainer whose layout view is a FrameLayout. Callers can configure that
 * FrameLayout through an optional receiver lambda, which runs once, right after createLayoutView
 * builds the layout.
 */
package com.netease.cloudmusic.module.hint.view.popup

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudmusic.module.hint.view.HintContainer

open class FrameHintPopup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0,
    /**
     * 可选参数，创建 FrameLayout 后以其为接收者执行，用于自定义配置
     */
    val childFrameLayoutParams: (FrameLayout.() -> Unit)? = null,
) : HintContainer(context, attrs, defStyleAttr) {

    override fun createLayoutView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ViewGroup {
        // The lambda runs on the new FrameLayout before it is returned; when it is null, the
        // layout keeps its defaults.
        return FrameLayout(context, attrs, defStyleAttr).also { childFrameLayoutParams?.invoke(it) }
    }

}
