/*
 * Focus holder for a paged wall of 2 rows by 6 columns: it stores the selected cell as currentX
 * and currentY and moves it itself from D-pad keys caught by a key intercept listener. The global
 * item index is currentPage * 12 + currentY * 6 + currentX and is checked against maxSize, so
 * callers must keep maxSize and currentPage up to date. Cell moves, left or right edge hits, focus
 * changes and Enter/center selections are all reported to the SelectionListener.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout
import com.netease.cloudmusic.focus.api.KeyInterceptListener
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.AppUtils

class TvRecordWallFocusHolderView(context: Context, attrs: AttributeSet) :
    TvFocusFrameLayout(context, attrs) {
    val TAG = "TvRecordWallFocusHolderView"
    /**
     * When true, a centered white TextView showing the current cell is added as a child; otherwise
     * coordinateView stays null and every coordinate update below does nothing.
     */
    private val showCoordinate = false

    private val rows = 2
    private val columns = 6

    var currentX: Int = 0
        private set
    var currentY : Int = 0
        private set
    private var coordinateView: TextView? = null
    private var selectionListener: SelectionListener? = null
    /**
     * Total item count across all pages; it is used only in the bounds checks for right, down and
     * the one-row case.
     */
    var maxSize: Int = 0
    var currentPage: Int = 0

    init {
        setupViews(attrs, 0)
    }

    /**
     * 选择位置变化监听
     */
    interface SelectionListener {
        fun onFocusChanged(hasFocus: Boolean)
        fun onPositionChanged(x: Int, y: Int)
        /**
         * isRight is true at the right side and false at the left.
         */
        fun onEdgeReached(isRight: Boolean)
        fun onItemSelected(position: Int)
    }

    private fun setupViews(attrs: AttributeSet, defStyle: Int) {
        if (showCoordinate) {
            setBackgroundResource(R.drawable.n6)
            // 创建显示坐标的 TextView
            coordinateView = TextView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                textSize = 16f
                setTextColor(ColorStateList.valueOf(Color.WHITE))
            }
            // 添加到布局（作为子视图）
            addView(coordinateView)
        }

        // 焦点变化时通知监听器
        onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                getOnChangerSelectionPosition()?.onFocusChanged(hasFocus)
                if (AppUtils.isDebuggable()) {
                    // 刷新位置坐标
                    coordinateView?.text = "($currentX,$currentY)"
                }
            }
        }
        onKeyInterceptListener = object : KeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent?): Boolean {
                var handle = false
                if (event != null) {
                    val TAG = TAG
                    val str =
                        "onInterceptKeyEvent，keyCode = ${event.keyCode}, action = ${event.action}"
                    when {
                        event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // Left and right are consumed on both down and up actions, but only
                            // the down action moves the cell or reports an edge.
                            handle = true
                            if (event.action == KeyEvent.ACTION_DOWN) {//左右
                                when {
                                    event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT -> {//左
                                        if (currentX > 0) {
                                            setPosition(currentX - 1, currentY)
                                        } else {
                                            getOnChangerSelectionPosition()?.onEdgeReached(false)
                                        }
                                    }
                                    event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {//右
                                        if (currentX < columns - 1) {
                                            // Checks the global index of the cell to the right.
                                            // Example: maxSize 15, page 1, row 0, column 2 gives
                                            // 12 + 3 + 0 = 15 >= 15, so the right edge is reported
                                            // instead of moving.
                                            if (currentPage * rows * columns + currentX + 1 + currentY * columns >= maxSize) {//边界检测
                                                getOnChangerSelectionPosition()?.onEdgeReached(true)
                                            } else {
                                                setPosition(currentX + 1, currentY)
                                            }
                                        } else {
                                            getOnChangerSelectionPosition()?.onEdgeReached(true)
                                        }
                                    }
                                }
                            }
                        }
                        event.keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up is consumed even on the top row, where nothing moves.
                            handle = true
                            if (currentY > 0) {
                                if (event.action == KeyEvent.ACTION_DOWN) {
                                    setPosition(currentX, currentY - 1)
                                }
                            }
                        }
                        event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // On the bottom row, down stays unhandled so other handlers can take
                            // it.
                            if (currentY < rows - 1) {
                                handle = true
                                if (event.action == KeyEvent.ACTION_DOWN) {
                                    // True when the cell below holds no item. Example: maxSize 10
                                    // on page 0 at (5, 0) gives 5 + 6 = 11 >= 10; 10 items remain,
                                    // more than one row, so the cell jumps to ((10 - 1) % 6, 1) =
                                    // (3, 1), which is the last item.
                                    if (currentPage * rows * columns + currentX + (currentY + 1) * columns >= maxSize) {//边界检测
                                        if (maxSize - currentPage * rows * columns <= columns) {//只有一行了
                                            // This page has only one row of items, so down is
                                            // released to other handlers.
                                            handle = false
                                        } else {
                                            // 移动到下一行的最后一项
                                            setPosition(
                                                (maxSize - 1) % columns,
                                                currentY + 1
                                            )
                                        }
                                    } else {
                                        setPosition(currentX, currentY + 1)
                                    }
                                }
                            }
                        }
                        event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                || event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                            handle = true
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                // Uses the same index formula; e.g. page 1 at (3, 1) gives 12 + 6
                                // + 3 = 21.
                                getOnChangerSelectionPosition()
                                    ?.onItemSelected(currentPage * rows * columns + currentY * columns + currentX)
                            }
                        }
                    }
                }
                return handle
            }
        }
    }

    /**
     * 设置位置，update 为 true 时通知监听器
     */
    fun setPosition(positionX: Int, positionY: Int, update: Boolean = true) {
        // Each axis is checked on its own: an out-of-range value leaves that coordinate unchanged,
        // but the listener is still notified when update is true.
        if (positionX in 0..<columns) {
            currentX = positionX
        }
        if (positionY in 0..<rows) {
            currentY = positionY
        }
        if (update) {
            notifyPositionChanged()
        }
    }

    private fun notifyPositionChanged() {
        // Reports the stored coordinates, which can differ from the requested ones after the range
        // checks in setPosition.
        getOnChangerSelectionPosition()?.onPositionChanged(currentX, currentY)
        if (AppUtils.isDebuggable()) {
            coordinateView?.text = "($currentX,$currentY)"
        }
    }

    fun setOnChangerSelectionPosition(listener: SelectionListener?) {
        this.selectionListener = listener
    }

    fun getOnChangerSelectionPosition(): SelectionListener? {
        return this.selectionListener
    }
}
