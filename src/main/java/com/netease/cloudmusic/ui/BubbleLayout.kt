/*
 * Draws a bubble-shaped background behind the FrameLayout's children, using arrow, corner and
 * color settings read from XML attributes or copied from a BubbleDrawable.Builder. Each nonzero
 * size change rebuilds the BubbleDrawable to fit the padded area and sets it as the background.
 * setUpBubbleDrawable clears the background and repeats this from a posted message.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.ui.drawable.BubbleDrawable

class BubbleLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    /**
     * Copies settings from the builder and skips attribute parsing. The builder's mArrowLocation
     * must be non-null, or setUp fails at its !! check.
     */
    constructor(context: Context, builder: BubbleDrawable.Builder) : super(context) {
        mArrowWidth = builder.mArrowWidth
        mAngle = builder.mAngle
        mArrowHeight = builder.mArrowHeight
        mArrowPosition = builder.mArrowPosition
        mArrowLocation = builder.mArrowLocation
        bubbleColor = builder.bubbleColor
        mArrowCenter = builder.arrowCenter
    }

    private var bubbleDrawable: BubbleDrawable? = null
    private var mArrowWidth = 0f
    private var mAngle = 0f
    private var mArrowHeight = 0f
    private var mArrowPosition = 0f
    private var mArrowLocation: BubbleDrawable.ArrowLocation? = null
    private var bubbleColor = 0
    private var mArrowCenter = false

    /**
     * With null attrs nothing is read, and the fields keep their zero defaults, so mArrowLocation
     * stays null.
     */
    private fun initView(attrs: AttributeSet?) =
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, BackgroundStyleable.BubbleLayout)
            // The DEFAULT_ constants come from the Builder companion used as receiver. The typed
            // array is recycled after all reads are done.
            with(BubbleDrawable.Builder) {
                mArrowWidth = typedArray.getDimension(BackgroundStyleable.BubbleLayout_arrowWidth, DEFAULT_ARROW_WITH)
                mArrowHeight = typedArray.getDimension(BackgroundStyleable.BubbleLayout_arrowHeight, DEFAULT_ARROW_HEIGHT)
                mAngle = typedArray.getDimension(BackgroundStyleable.BubbleLayout_angle, DEFAULT_ANGLE)
                mArrowPosition = typedArray.getDimension(BackgroundStyleable.BubbleLayout_arrowPosition, DEFAULT_ARROW_POSITION)
                bubbleColor = typedArray.getColor(BackgroundStyleable.BubbleLayout_bubbleColor, DEFAULT_BUBBLE_COLOR)

                val arrowLocationValue = typedArray.getInt(BackgroundStyleable.BubbleLayout_arrowLocation, 0)
                mArrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(arrowLocationValue)
                mArrowCenter = typedArray.getBoolean(BackgroundStyleable.BubbleLayout_arrowCenter, false)
                typedArray.recycle()
            }
        }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero-sized passes are skipped, leaving the previous background in place.
        if (w > 0 && h > 0) {
            setUp(w, h)
        }
    }

    fun setUpBubbleDrawable() {
        background = null
        // Posting makes the rebuild use the width and height current when the message runs, not
        // the values at the time of this call.
        post {
            setUp(width, height)
        }
    }

    private fun setUp(w: Int, h: Int) {
        // Insets the bubble by the padding: a 300×200 view with 10px padding on each side gives
        // bounds (10, 10, 290, 190).
        setUp(paddingLeft, w - paddingRight, paddingTop, h - paddingBottom)
        // This assignment runs even when the bounds were invalid, so the last built drawable, or
        // null, stays as the background.
        background = bubbleDrawable
    }

    private fun setUp(l: Int, r: Int, t: Int, b: Int) {
        // Padding larger than the size makes r < l or b < t, and then no new drawable is built.
        if (r >= l && b >= t) {
            val bounds = RectF(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat())
            bubbleDrawable = BubbleDrawable.Builder()
                    .rect(bounds)
                    .arrowLocation(mArrowLocation!!)
                    .bubbleType(BubbleDrawable.BubbleType.COLOR)
                    .angle(mAngle)
                    .arrowHeight(mArrowHeight)
                    .arrowWidth(mArrowWidth)
                    .arrowPosition(mArrowPosition)
                    .bubbleColor(bubbleColor)
                    .arrowCenter(mArrowCenter)
                    .build()
        }
    }
}
