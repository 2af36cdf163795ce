/*
 * Reacts to focus changes on the tab views of a TV tab layout by recoloring the tab's text and
 * moving the selection to the focused tab. While a tab has focus, the layout's selected-tab
 * indicator is removed. The indicator is saved in tabIndicator and put back when the selected tab
 * regains focus or when any tab loses it. The tab whose position equals selectedIndex can also
 * show an end drawable: element 0 of highlightDrawables while focused and element 1 otherwise.
 * Callers should therefore set the index and an array of at least two drawables before focus
 * events arrive.
 */
package com.netease.cloudmusic.app.mine

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.tv.R

class TabFocusListener(leanbackTabLayout: MusicTVTabLayout, pager: ViewPager?) :
    View.OnFocusChangeListener {
    private var tabIndicator: Drawable? = null
    private var highlightDrawables: Array<Drawable>? = null
    private var selectedIndex = -1
    private var tabLayout: MusicTVTabLayout = leanbackTabLayout
    private var focusColor: Int = 0

    init {
        leanbackTabLayout.context?.let {
            focusColor = ContextCompat.getColor(it, R.color.ve)
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setHighlightDrawables(drawable: Array<Drawable>?) {
        highlightDrawables = drawable
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val customView = v as TabLayout.TabView
        // The indicator is captured once, on the first event, before it is cleared below; later
        // events reuse this saved drawable to restore it.
        if (tabIndicator == null) {
            tabIndicator = tabLayout.getTabSelectedIndicator()
        }
        customView.clipChildren = false
        customView.clipToPadding = false
        // The text view is the tab's second child, either directly or as the first child of a
        // FrameLayout; any other layout makes the event a no-op.
        val tabTextView = when(val child = customView.getChildAt(1)) {
            is TextView -> {
                 child
            }
            is FrameLayout -> {
                child.getChildAt(0) as TextView
            }
            else -> null
        }
        if (tabTextView == null) return
        val viewGroup = tabLayout.getChildAt(0) as LinearLayout

        // Position of v in the tab strip, or -1 if v is not one of its children.
        val index = (0 until viewGroup.childCount).find {
            v ==viewGroup.getChildAt(it)
        } ?: -1
        val needHighlight = index == selectedIndex && highlightDrawables != null
        if (hasFocus) {
            tabLayout.setSelectedTabIndicator(null)
            tabTextView.setTextColor(focusColor)
            if (needHighlight) {
                tabTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    highlightDrawables!![0],
                    null
                )
            }

            // Focusing a tab other than selectedIndex selects it; focusing the selected tab only
            // restores the indicator cleared above. selectedIndex itself is not changed here.
            for (childIndex in 0 until viewGroup.childCount) {
                if (v == viewGroup.getChildAt(childIndex)) {
                    if (childIndex != selectedIndex) {
                        tabLayout.selectTab(tabLayout.getTabAt(childIndex))
                    } else {
                        if (tabLayout.getTabSelectedIndicator() == null) {
                            tabLayout.setSelectedTabIndicator(tabIndicator)
                        }
                    }
                }
            }
        } else {
            if (tabLayout.getTabSelectedIndicator() == null) {
                tabLayout.setSelectedTabIndicator(tabIndicator)
            }
            // On focus loss the text goes back to the layout's color state list instead of the
            // single focus color.
            tabTextView.setTextColor(tabLayout.colorStateList)
            if (needHighlight) {
                tabTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    highlightDrawables!![1],
                    null
                )
            }
        }
    }
}
