/*
 * Reports a touch as consumed only when linkHit becomes true during the superclass's handling;
 * after restore() the movement method is cleared and the superclass's own result is returned.
 */
package com.netease.cloudmusic.ui.textview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

open class TextViewFixTouchConsume @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {
    private var isRestore = false

    var linkHit = false

    // consumes the touch only when a link was hit during handling
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isRestore) {
            return super.onTouchEvent(event)
        }
        // Reset for each event, so a hit from an earlier event is not reported.
        linkHit = false
        super.onTouchEvent(event)
        return linkHit
    }

    fun restore() {
        movementMethod = null
        isRestore = true
    }
}
