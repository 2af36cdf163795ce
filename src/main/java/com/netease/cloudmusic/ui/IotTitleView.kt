/*
 * A horizontal bar built in code: a focusable back label, then the title, centred vertically. The
 * page supplies the back action and the title text after construction.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A page's title bar: a focusable back button and the page title.
 */
class IotTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val backView = TextView(context).apply {
        text = "返回"
        textSize = 20f
        setTextColor(Color.WHITE)
        setPadding(24, 12, 24, 12)
        isFocusable = true
        // Focus is shown by swapping the label's background between a highlight color and
        // transparent.
        setOnFocusChangeListener { view, hasFocus ->
            view.setBackgroundColor(if (hasFocus) Color.parseColor("#33FFFFFF") else Color.TRANSPARENT)
        }
    }

    private val titleView = TextView(context).apply {
        textSize = 24f
        setTextColor(Color.WHITE)
        setPadding(24, 12, 24, 12)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backView)
        addView(titleView)
    }

    /**
     * Each call replaces the click listener, so only the action from the last call runs.
     */
    fun setBackListener(listener: () -> Unit) {
        backView.setOnClickListener { listener() }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }
}
