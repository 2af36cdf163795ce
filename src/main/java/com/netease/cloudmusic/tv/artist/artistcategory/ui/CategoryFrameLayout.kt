/*
 * A ConstraintLayout that sets its own vertical scroll offset to one of two fixed positions,
 * either the top or 94 dp further down, with no animation.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.utils.ViewUtils

class CategoryFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    fun setScrollPosition(isTop: Boolean) {
        scrollY = if (isTop) {
            0
        } else {
            // The 94 dp is converted to whole pixels on each call, so the offset follows the
            // screen density.
            ViewUtils.dp2pxInt(94)
        }
    }
}
