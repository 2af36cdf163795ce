/*
 * Keeps the current drawable marked visible whatever happens to the view, by calling
 * setVisible(true, false) after each visibility callback and after setVisibility.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AnimableDrawerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DrawerImageView(context, attrs, defStyleAttr) {

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Passing false for restart leaves a drawable that is already visible on its current
        // frame. A null drawable is skipped.
        drawable?.setVisible(true, false)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        drawable?.setVisible(true, false)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        drawable?.setVisible(true, false)
    }
}
