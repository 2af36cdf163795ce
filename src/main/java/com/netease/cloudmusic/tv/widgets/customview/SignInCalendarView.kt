/*
 * Lays out a sign-in calendar: a header row of seven weekday labels over a 6×7 grid of day cells.
 * Each cell is inflated from a CoverTextBinding and linked by ConstraintSet to its upper and left
 * neighbours. buildCalendar creates the views once and keeps the cells in dayBindings. setData
 * then binds list items to those cells by index, or hides the view when the data is empty. The
 * grid's natural size of 283×259dp is also the minimum size that adjustSize enforces.
 */
package com.netease.cloudmusic.tv.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.netease.cloudmusic.binding2.CoverTextBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.widgets.buttons.bindData
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ToastUtils
import com.netease.cloudmusic.utils.dp2pxFloat
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.utils.ViewUtils

class SignInCalendarView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val weekdayLabels = arrayOf("一", "二", "三", "四", "五", "六", "日")
    /**
     * One slot per cell, indexed row * 7 + col; the slots stay null until buildCalendar fills
     * them, so calling setData before that binds nothing.
     */
    private val dayBindings = MutableList<CoverTextBinding?>(42) { null }
    private fun createDayBinding(): CoverTextBinding {
        val binding = CoverTextBinding.inflate(LayoutInflater.from(context))
        binding.root.id = generateViewId()
        return binding
    }

    init {
        adjustSize(attrs, 0)
    }

    private fun adjustSize(attrs: AttributeSet?, defStyleAttr: Int) {
        val defaultWidth = 283.dp2pxInt()
        val defaultHeight = 259.dp2pxInt()
        // Does nothing when no layout params are set yet. A size at or below the default is raised
        // to the default with no padding. A larger size is kept and its surplus is split into
        // equal padding: 283dp is 849px at 3x density, so a width of 1000px gives 75px per side,
        // with the odd pixel dropped.
        layoutParams?.let {
            if (it.width <= defaultWidth) {
                it.width = defaultWidth
                ViewUtils.setPaddingLeft(this, 0)
                ViewUtils.setPaddingRight(this, 0)
            } else {
                val padding = (it.width - defaultWidth).div(2)
                ViewUtils.setPaddingLeft(this, padding)
                ViewUtils.setPaddingRight(this, padding)
            }

            if (it.height <= defaultHeight) {
                it.height = defaultHeight
                ViewUtils.setPaddingTop(this, 0)
                ViewUtils.setPaddingBottom(this, 0)
            } else {
                val padding = (it.height - defaultHeight).div(2)
                ViewUtils.setPaddingTop(this, padding)
                ViewUtils.setPaddingBottom(this, padding)
            }
        }
    }
    fun buildCalendar() {
        // 不重复创建
        if (this.childCount > 0) {
            return
        }
        val dp4 = 4.dp2pxInt()
        val textViewWidth = 37.dp2pxInt()
        val textViewHeight = 13.dp2pxInt()
        val dayTextWidth = 37.dp2pxInt()
        val dayTextHeight = 37.dp2pxInt()

        // Day rows start below the 13dp header plus a 4dp gap, which puts them 17dp from the top.
        val yoffset = textViewHeight + dp4
        val constraintSet = ConstraintSet()
        // Starts from this layout's current constraints; all new links are collected here and
        // applied in one step by applyTo at the end.
        constraintSet.clone(this)

        var lastStartViewId:Int? = null
        // 创建星期几的文本框
        for (label in weekdayLabels) {
            val textView = TextView(context)
            textView.id = View.generateViewId()
            textView.text = label
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp2pxFloat())
            textView.includeFontPadding = false
            textView.setTextColor(0x4dffffff)
            textView.gravity = Gravity.CENTER
            addView(textView)

            constraintSet.connect(textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // The first label anchors to the parent's start, and each later label anchors to the
            // previous label's end with a 4dp gap; 7 × 37dp + 6 × 4dp = 283dp, the default width.
            if (lastStartViewId==null){
                constraintSet.connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }else{
                constraintSet.connect(textView.id, ConstraintSet.START, lastStartViewId, ConstraintSet.END,dp4)
            }
            constraintSet.constrainWidth(textView.id, textViewWidth)
            constraintSet.constrainHeight(textView.id, textViewHeight)

            lastStartViewId = textView.id
        }
        // 创建 42 个日期格子
        for (row in 0 until 6) {
            for (col in 0 until 7) {
                val index = row * 7 + col
                if (index >= dayBindings.size) break
                val bindView = createDayBinding()
                dayBindings[index] = bindView
                val dayTextView = bindView.root
                val dayTextViewId = View.generateViewId()
                dayTextView.id = dayTextViewId
                addView(dayTextView)
                constraintSet.constrainWidth(dayTextView.id, dayTextWidth)
                constraintSet.constrainHeight(dayTextView.id, dayTextHeight)

                if (row == 0) {
                    constraintSet.connect(
                        dayTextView.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        yoffset
                    )
                } else {
                    // Links the cell to the one directly above it, at index − 7, so index 9 sits
                    // 4dp below index 2. That cell already exists because rows are built in order.
                    val upView = dayBindings[(row-1) * 7 + col]
                    upView?.root?.let {
                        constraintSet?.connect(
                            dayTextView.id,
                            ConstraintSet.TOP,
                            it.id,
                            ConstraintSet.BOTTOM,
                            dp4
                        )
                    }
                }

                if (col == 0) {
                    constraintSet.connect(
                        dayTextView.id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START, 0
                    )
                } else {
                    // Links the cell to its left neighbour, at index − 1, which was created just
                    // before it in the same row.
                    val leftView = dayBindings[row * 7 + col - 1]
                    leftView?.root?.let {
                        constraintSet.connect(
                            dayTextView.id,
                            ConstraintSet.START,
                            it.id,
                            ConstraintSet.END,
                            dp4
                        )
                    }
                }
            }
        }
        // Applied after every addView so that all referenced ids belong to children; the header
        // plus six 37dp rows with 4dp gaps gives 17 + 222 + 20 = 259dp, the default height.
        constraintSet.applyTo(this)
    }

    fun setData(data: List<CardData>?) {
        // Null or empty data hides the whole calendar, and debug builds also show a toast.
        if (data.isNullOrEmpty() || data.isEmpty()) {
            this.visibility = View.GONE
            if (AppUtils.isDebug()) {
                ToastUtils.show("日历数据为空")
            }
            return
        }
        this.visibility = View.VISIBLE
        // Items beyond the list's size are passed as null through getOrNull, so with 30 items,
        // cells 30 to 41 get null; slots that were never built are skipped.
        dayBindings.forEachIndexed { index, dayBinding ->
            val cardData = data.getOrNull(index)
            dayBinding?.let {
                it.bindData(cardData)
            }
        }
    }

    companion object
}
