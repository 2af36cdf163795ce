/*
 * Styles a tab's label as focus enters or leaves it, and moves tab selection along with focus.
 * When a tab view gains focus, its position among the tab strip's children is found, that tab is
 * selected, and the label turns opaque dark and bold. When it loses focus, the label goes back to
 * the given unselected colours, or the default colour, and normal weight. The label is read from
 * the tab view's second child, either directly or inside a FrameLayout.
 */
package com.netease.cloudmusic.app

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.tv.base.TvBaseFocusListener

class MusicTabFocusListener(
    private var mLeanbackTabLayout: MusicTVTabLayout,
    private var viewPager: ViewPager?,
    invalidateSelf: Boolean,
    private val unselectedColors: ColorStateList?
) : TvBaseFocusListener() {

    init {
        // The base listener receives this flag before any focus event reaches onFocusChange.
        super.setInvalidateSelf(invalidateSelf)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        // The listener must be attached only to TabLayout.TabView instances; any other view throws
        // a ClassCastException here.
        val tabView = v as TabLayout.TabView
        val view = tabView.getChildAt(1)
        // The tab label is either the TextView itself or the first child of a FrameLayout
        val textView: TextView? = when (view) {
            is TextView -> view
            is FrameLayout -> view.getChildAt(0) as TextView
            else -> null
        }
        
        // If child 1 is neither shape, no styling happens, though the base listener has already
        // handled the event.
        if (textView == null) return

        if (hasFocus) {
            val container = mLeanbackTabLayout.getChildAt(0) as LinearLayout
            val count = container.childCount
            var index = 0
            // The tab strip is the tab layout's first child, so v's position among its children is
            // the tab position. For example, focusing the third child selects tab 2. If nothing
            // matches, index stays 0.
            for (i in 0 until count) {
                if (v == container.getChildAt(i)) {
                     mLeanbackTabLayout.selectTab(mLeanbackTabLayout.getTabAt(i))
                     index = i
                }
            }
            // Style for focused
             textView.setTextColor(ColorUtils.setAlphaComponent(0x081212, 255))
             textView.paint.isFakeBoldText = true
             
             if (viewPager == null) {
                 mLeanbackTabLayout.getTabAt(index)!!.select()
             }
        } else {
             // Style for unfocused
             if (unselectedColors != null) {
                 textView.setTextColor(unselectedColors)
             } else {
                 textView.setTextColor(-1711276033) // 0x99FFFFFF
             }
             textView.paint.isFakeBoldText = false
        }
        // Setting the bold flag on the paint directly does not request a redraw, so one is posted
        // here.
        textView.postInvalidate()
    }
}
