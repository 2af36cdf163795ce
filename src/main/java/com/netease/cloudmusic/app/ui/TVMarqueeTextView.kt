package com.netease.cloudmusic.app.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line title for TV rows. Focus stays on the row, so the marquee runs while the view is
 * selected (a selected row selects its children) and ellipsize is MARQUEE; it repeats without end.
 * Setting ellipsize while selected starts or stops the scroll at once.
 */
class TVMarqueeTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    init {
        isSingleLine = true
        marqueeRepeatLimit = -1
        if (ellipsize == null) {
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    override fun setEllipsize(where: TextUtils.TruncateAt?) {
        val changed = where != ellipsize
        super.setEllipsize(where)
        if (changed && isSelected) {
            // TextView starts or stops its marquee when the selection changes
            isSelected = false
            isSelected = true
        }
    }
}
