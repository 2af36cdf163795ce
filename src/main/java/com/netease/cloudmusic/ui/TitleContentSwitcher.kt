/*
 * Shows a title and content pair and can swap it for another through the ViewSwitcher flip. Each
 * of the two pages must be a ViewGroup holding exactly two TextViews, and addView rejects anything
 * else. setCurrentText rewrites the visible page in place. setText fills the hidden page and then
 * flips to it.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher

class TitleContentSwitcher : ViewSwitcher {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // The setters cast index 0 (title) and index 1 (content) without further checks, so this
        // guard is what keeps those casts from failing.
        if (child !is ViewGroup || child.childCount != 2 || child.getChildAt(0) !is TextView || child.getChildAt(1) !is TextView) {
            throw IllegalArgumentException("TitleContentSwitcher children must be instances of TextView".toString())
        }

        super.addView(child, index, params)
    }

    override fun getAccessibilityClassName(): CharSequence {
        return TitleContentSwitcher::class.java.name
    }

    fun setCurrentText(title: CharSequence?, content: CharSequence) {
        val current = currentView as ViewGroup
        (current.getChildAt(0) as TextView).text = title
        (current.getChildAt(1) as TextView).text = content
    }

    /**
     * Writes into the hidden page before showNext, so the switch, and any in or out animation set
     * on it, reveals the new text. setCurrentText changes the text with no transition.
     */
    fun setText(title: CharSequence?, content: CharSequence) {
        val next = nextView as ViewGroup
        (next.getChildAt(0) as TextView).text = title
        (next.getChildAt(1) as TextView).text = content
        showNext()
    }
}
