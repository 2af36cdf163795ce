/*
 * Page indicator row: setCount inflates one item per page and marks the first as selected, and
 * setSelectedIndex then shows the slide marker on the chosen item and a dot on every other, so it
 * only has effect after setCount.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.netease.cloudmusic.tv.R

class TVIndicator constructor(context: Context, attr: AttributeSet?) : LinearLayout(context, attr) {
    private fun createIndicatorView(): View {
        // With attachToRoot true, inflate adds the item to this layout and returns this layout
        // itself, not the new item.
        return LayoutInflater.from(context).inflate(R.layout.mf, this, true)
    }

    private fun showDot(indicator: View) {
        indicator.findViewById<View>(R.id.aps).visibility = View.VISIBLE
        indicator.findViewById<View>(R.id.aqc).visibility = View.INVISIBLE
    }

    private fun showSlide(indicator: View) {
        indicator.findViewById<View>(R.id.aps).visibility = View.INVISIBLE
        indicator.findViewById<View>(R.id.aqc).visibility = View.VISIBLE
    }

    fun setCount(size: Int) {
        removeAllViews()
        var indicator: View
        for (i in 0 until size) {
            indicator = createIndicatorView()
            if (i == 0) {
                // Because the returned view is the whole row, these lookups find the first item's
                // markers, which at i == 0 is the only item.
                showSlide(indicator)
            }
        }
    }

    fun setSelectedIndex(index: Int) {
        val childCount = childCount
        // An index outside 0 until childCount turns every item into a dot.
        for (i in 0 until childCount) {
            if (i == index) {
                showSlide(getChildAt(i))
            } else {
                showDot(getChildAt(i))
            }
        }
    }
}
