/*
 * A Leanback vertical grid for TV that tracks the selected adapter position and steers focus at
 * its edges. A selection listener records lastFocusPos and reports whether that position lies in
 * the first row. focusSearch uses lastFocusPos and the column count kept by setNumColumns to step
 * left or right across row ends, jump down to a partly filled last row, or shake the focused view
 * when there is nowhere to go. Back moves focus to an optional tab view and scrolls to the top.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.tv.widgets.FadingGridView
import com.netease.cloudmusic.utils.ViewUtils

class MusicVerticalGridView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FadingGridView(context, attributeSet, defStyle) {

    private var numColumns = 0
    /**
     * Stays -1 until a child is first selected, and while it is -1 focusSearch skips all of its
     * own edge handling.
     */
    var lastFocusPos = -1
        private set

    /**
     * Called on every selection with whether the selected position is in the first row.
     */
    var firstRowCallBack: ((isInFirstRow: Boolean) -> Unit)? = null

    var needHorizontalShake = true
    var needVerticalShake = true

    var mTabView: View? = null

    private val childSelectedListener: OnChildViewHolderSelectedListener =
        object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                lastFocusPos = position
                // Position -1 also counts as first row. With 4 columns, positions 0 to 3 give true
                // and 4 gives false.
                val isFirstRow = (-1 <= position && numColumns > position)
                if (!isFirstRow) {
                    firstRowCallBack?.invoke(false)
                } else {
                    firstRowCallBack?.invoke(true)
                }
            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
            }
        }

    init {
        addOnChildViewHolderSelectedListener(childSelectedListener)
    }


    fun focusTabAndScrollTop() {
        mTabView?.requestFocus()
        scrollToPosition(0)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is handled here, so the matching key-up of Back still reaches the default
        // dispatch.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (mTabView != null) {
                        focusTabAndScrollTop()
                        return true
                    } else {
                        return super.dispatchKeyEvent(event)
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // The custom handling below runs only when the default search finds no target inside this
        // grid.
        val v = FocusFinder.getInstance().findNextFocus(this, focused, direction)
        if (v == null && lastFocusPos != -1) {
            when (direction) {
                View.FOCUS_LEFT -> {
                    if (lastFocusPos != 0) {
                        // This moves to the previous adapter position, so from a row's first
                        // item focus goes to the end of the row above.
                        return layoutManager?.findViewByPosition(lastFocusPos - 1)
                    } else if (focused != null && needHorizontalShake) {
                        // At position 0 the focused view shakes, and then the default search below
                        // still runs.
                        AnimatorHelper.shakeView(
                            focused,
                            false,
                            ViewUtils.dp2pxFloatInt(-2),
                            500,
                            3
                        ).start()
                    }
                }
                View.FOCUS_RIGHT -> {
                    // With zero items, max is -1, so every position counts as the end and the view
                    // only shakes.
                    val max = (adapter?.itemCount ?: 0) - 1
                    if (lastFocusPos < max) {
                        return layoutManager?.findViewByPosition(lastFocusPos + 1)
                    } else if (focused != null && needHorizontalShake) {
                        AnimatorHelper.shakeView(
                            focused,
                            false,
                            ViewUtils.dp2pxFloatInt(2),
                            500,
                            3
                        ).start()
                        // Returning the focused view keeps focus in place on the last item.
                        return focused
                    }
                }
                View.FOCUS_DOWN -> {
                    // Rounds childCount down to whole rows and needs a nonzero numColumns. For
                    // example, 10 children in 4 columns give 8, the index of the first child in
                    // the partly filled last row.
                    var lastRowCount = childCount / numColumns * numColumns
                    // With 10 children in 4 columns, a focused index below 8 goes to child 8,
                    // while a child in the partial last row shakes. With 8 children there is no
                    // child 8, so the default search decides.
                    if (lastRowCount % numColumns == 0 && indexOfChild(focused) < childCount - (childCount % numColumns)) {
                        return getChildAt(lastRowCount)?:super.focusSearch(focused, direction)
                    } else {
                        if (focused != null && needVerticalShake) {
                            //最后一行
                            AnimatorHelper.shakeView(
                                focused,
                                true,
                                ViewUtils.dp2pxFloatInt(2),
                                500,
                                3
                            ).start()
                        }
                    }
                }
            }
        }
        return super.focusSearch(focused, direction)
    }


    fun getNumColumns(): Int {
        return numColumns
    }

    override fun setNumColumns(numColumns: Int) {
        // Kept locally because focusSearch and the first-row check both need the count.
        this.numColumns = numColumns
        super.setNumColumns(numColumns)
    }
}
