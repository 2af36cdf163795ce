package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.tv.ui.DrawableFactory2

class ExpendBackgroundConstraintLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    /**
     * Outside the layout editor, every non-null background is wrapped by DrawableFactory2. The editor
     * preview gets the raw drawable.
     */
    override fun setBackground(drawable: Drawable?) {
        if (!isInEditMode && drawable != null) {
            super.setBackground(DrawableFactory2.insetDrawable(drawable))
        } else {
            super.setBackground(drawable)
        }
    }
}
