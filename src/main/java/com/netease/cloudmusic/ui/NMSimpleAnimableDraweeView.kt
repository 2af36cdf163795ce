/*
 * A drawee view that resets its drawable to visible, with restart false, after each of three
 * visibility callbacks. Every override lets the superclass run first, so the forced visible state
 * is applied last.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlin.jvm.JvmOverloads

class NMSimpleAnimableDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        NeteaseMusicSimpleDraweeView(context, attrs, defStyleAttr) {

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // 保持 drawable 为可见状态，不重启动画
        drawable?.setVisible(true, false)
    }

    /**
     * This fires for visibility changes of this view or an ancestor. A null drawable is skipped.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        drawable?.setVisible(true, false)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // This also covers direct setVisibility calls on this view.
        drawable?.setVisible(true, false)
    }
}
