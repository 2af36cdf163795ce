/*
 * Draws a divider after each RecyclerView child, taken from the theme's listDivider drawable
 * unless replaced with setDrawable. getItemOffsets reserves the divider's intrinsic height below
 * each item (vertical) or its width to the right (horizontal). onDraw then paints the drawable
 * inside that reserved strip, choosing drawVertical or drawHorizontal from the orientation. When
 * the end flag is off, isEnd makes both steps skip the adapter's last item, so no trailing divider
 * appears.
 */
package com.netease.cloudmusic.ui.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import kotlin.math.roundToInt

class DividerItemDecoration @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL,
    haveEnd: Boolean = true
) : RecyclerView.ItemDecoration() {
    private val mBounds = Rect()
    private var mDivider: Drawable? = null
    private var mOrientation = 0
    /**
     * When false, the last adapter item gets neither an offset nor a divider; it is set from the
     * constructor's haveEnd, which defaults to true.
     */
    private var mHaveEnd = false

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView, divider: Drawable) {
        val top: Int
        val bottom: Int
        // Saving before the clip and restoring after the loop keeps the padding clip from
        // affecting later drawing on the same canvas.
        canvas.save()
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (isEnd(child, parent)) continue
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // The decorated right edge already includes the offset from getItemOffsets, so the
            // divider fills that reserved strip; adding translationX keeps it moving with animated
            // children.
            val right = mBounds.right + child.translationX.roundToInt()
            val left = right - divider.intrinsicWidth
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView, divider: Drawable) {
        val left: Int
        val right: Int
        canvas.save()
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (isEnd(child, parent)) continue
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // For a 2 px divider and a decorated bottom of 100, the divider spans 98 to 100,
            // exactly the strip reserved below the item.
            val bottom = mBounds.bottom + child.translationY.roundToInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    private fun isEnd(view: View, parent: RecyclerView): Boolean {
        return if (!mHaveEnd) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            // Compares the child's adapter position with itemCount - 1; without a layout manager
            // the target becomes -1.
            lp.viewAdapterPosition == (parent.layoutManager?.itemCount ?: 0) - 1
        } else false
    }

    fun getDrawable(): Drawable? {
        return mDivider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (mDivider == null || isEnd(view, parent)) {
            //最后一个不需要设置偏移
            outRect[0, 0, 0] = 0
            return
        }
        if (mOrientation == VERTICAL) {
            // Reserves the divider height as the bottom offset only; the horizontal branch
            // reserves its width as the right offset.
            outRect[0, 0, 0] = mDivider!!.intrinsicHeight
        } else {
            //HORIZONTAL
            outRect[0, 0, mDivider!!.intrinsicWidth] = 0
        }
    }

    /**
     * 在有子View需要绘制的时刻回调
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Copied to a local so the null check also covers the drawable handed to the draw helpers.
        val divider = mDivider
        if (parent.layoutManager == null || divider == null) {
            return
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent, divider)
        } else {
            drawHorizontal(c, parent, divider)
        }
    }

    fun setDrawable(drawable: Drawable?) {
        mDivider = drawable
    }

    fun setHaveEnd(haveEnd: Boolean) {
        mHaveEnd = haveEnd
    }

    fun setOrientation(orientation: Int) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL")
        }
        mOrientation = orientation
    }

    companion object {
        const val HORIZONTAL = LinearLayoutManager.HORIZONTAL
        const val VERTICAL = LinearLayoutManager.VERTICAL
        private val ATTRS =
            intArrayOf(android.R.attr.listDivider)
        private const val TAG = "DividerItem"
    }

    init {
        val array = context.obtainStyledAttributes(ATTRS)
        mDivider = array.getDrawable(0)
        if (mDivider == null) {
            LogUtils2.log(
                TAG,
                "@android:attr/listDivider was not set in the theme used for this " +
                        "DividerItemDecoration. Please set that attribute all call setDrawable()"
            )
        }
        array.recycle()
        setOrientation(orientation)
        setHaveEnd(haveEnd)
    }
}
