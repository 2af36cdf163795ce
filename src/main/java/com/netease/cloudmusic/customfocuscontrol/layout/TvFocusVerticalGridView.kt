package com.netease.cloudmusic.customfocuscontrol.layout

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.netease.cloudmusic.focus.api.FocusContainer

/**
 * A leanback vertical grid that steers TV focus like the other focus layouts: where focus leaves
 * it in a direction, and which row it returns to.
 */
open class TvFocusVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr), FocusContainer {

    override var defFocusId: Int = View.NO_ID
    override var searchFocusLeft: Int = View.NO_ID
    override var searchFocusRight: Int = View.NO_ID
    override var searchFocusUp: Int = View.NO_ID
    override var searchFocusDown: Int = View.NO_ID
    override var lastFocusView: View? = null
    override var recordFocusEnabled: Boolean = false

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (recordFocusEnabled) {
            lastFocusView = focused
        }
        return findNextFocus(super.focusSearch(focused, direction), focused, direction)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (recordFocusEnabled) {
            lastFocusView = child
        }
    }

    /**
     * Folds the content back: the first row is selected and takes focus.
     */
    fun fold() {
        selectedPosition = 0
        requestFocus()
    }

    private var tabView: View? = null

    private var scrollToTopWhenBack = true

    /** Whether BACK, besides moving the focus to the tab view, scrolls the grid back to the top. */
    fun setScrollToTopWhenBack(scrollToTop: Boolean) {
        scrollToTopWhenBack = scrollToTop
    }

    /** The tab bar above the grid: BACK inside the grid returns the focus to it. */
    fun setTabView(view: View?) {
        tabView = view
    }

    /** Forgets the remembered focus and selects the first row again, without taking focus. */
    fun resetFocus() {
        lastFocusView = null
        selectedPosition = 0
    }

    private var lastKeyCode = KeyEvent.KEYCODE_UNKNOWN

    /** Whether the last D-pad key pressed in the grid was up. */
    fun isPressUp(): Boolean = lastKeyCode == KeyEvent.KEYCODE_DPAD_UP

    /** Whether the last D-pad key pressed in the grid was down. */
    fun isPressDown(): Boolean = lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) lastKeyCode = event.keyCode
        val tab = tabView
        if (tab != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            tab.requestFocus()
            if (scrollToTopWhenBack) scrollToPosition(0)
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
