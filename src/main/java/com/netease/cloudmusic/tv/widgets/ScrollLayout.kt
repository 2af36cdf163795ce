/*
 * Animates this layout's vertical scroll to a target y over 500 ms. scrollToY starts the Scroller
 * and invalidates; each redraw calls computeScroll, which applies the current y and invalidates
 * again until done.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout

class ScrollLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0): ConstraintLayout(context, attributeSet, defStyle) {

    private val scroller: Scroller

    init {
        scroller = Scroller(context)
    }

    fun scrollToY(y:Int){
        // Scroller takes a delta, e.g. from scrollY 100 to y 300 it gets 200.
        val delY = y - scrollY
        scroller.startScroll(0,scrollY,0,delY,500)
        invalidate()
    }


    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY)
            invalidate()
        }
    }
}
