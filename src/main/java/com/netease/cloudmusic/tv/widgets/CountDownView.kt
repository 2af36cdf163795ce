/*
 * Shows an icon that expands an extension panel on focus and draws a circular progress ring around
 * it. Callers set mMax and feed values to setProgress, calculateAngle turns the ratio into
 * degrees, and dispatchDraw paints the arc over the children around the icon's bounds. The focus
 * listener on the icon swaps the ring colour and expands or collapses the extension view. The
 * extension view's callbacks then show or hide the side text. Clicks on the icon run the caller's
 * lambda between ClickTracker calls.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.app.ui.TVExtensionView
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.iot.databinding.ViewCountDownBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

open class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val TAG: String = "CountDownView"
    /**
     * The unfocused ring is white at 40% alpha, and focus switches it to opaque white.
     */
    private val NORMAL_PROGRESS_COLOR: Int = ColorUtils2.applyAlpha(Color.WHITE, 0.4f)
    private val FOCUS_PROGRESS_COLOR: Int = Color.WHITE

    private val binding = ViewCountDownBinding.inflate(LayoutInflater.from(context), this)
    val rect = Rect()

    /**
     * Must be set before setProgress for the angle to mean anything; at zero, calculateAngle
     * returns 0, which draws a full ring.
     */
    var mMax = 0
    private var mProgress = 0
    private var mAngle = 0f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val mRectF = RectF()
    var hasProgress: Boolean = true
    /**
     * Becomes true only through initText, so it records whether the side text has been supplied.
     */
    var inited: Boolean = false
        private set

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView)
        // Reads the first attribute of the CountDownView styleable; when the attribute is absent,
        // the ring is drawn.
        hasProgress = typedArray.getBoolean(0, true)
        typedArray.recycle()

        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.color = NORMAL_PROGRESS_COLOR
        mPaint.strokeWidth = ViewUtils.dp2pxFloatInt(2)
        setFocusAnimation()

        // let this ViewGroup draw the progress arc
        setWillNotDraw(false)
    }

    private fun calculateAngle() {
        // Example: mMax 100 and mProgress 25 give 360 × 0.25 = 90 degrees. Multiplying by 1f makes
        // the division floating-point, so the ratio isn't truncated to zero.
        mAngle = if (mMax == 0) 0f else 360f * (mProgress * 1f / mMax)
    }

    private fun setFocusAnimation() {
        binding.imageView.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // focus
                    binding.extensionView.expand()
                    mPaint.color = FOCUS_PROGRESS_COLOR
                } else {
                    // unfocus
                    binding.extensionView.collapse()
                    mPaint.color = NORMAL_PROGRESS_COLOR
                }
            }

        binding.extensionView.setOnExtentionListener(object : TVExtensionView.OnExtensionListener {
            override fun onExtensionReset() {
                // The side text is hidden on reset and shown only once expansion has finished, not
                // as soon as focus arrives.
                binding.leftText.visibility = View.INVISIBLE
            }

            override fun onExtensionExpanded() {
                binding.leftText.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Drawing after super.dispatchDraw puts the ring on top of the child views.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (hasProgress) {
            binding.imageView.getHitRect(rect)
            // A stroke is centred on its path, so insetting by half the stroke width keeps the
            // whole ring inside the icon's hit rectangle.
            mRectF.set(
                rect.left.toFloat() + mPaint.strokeWidth / 2f,
                rect.top.toFloat() + mPaint.strokeWidth / 2f,
                rect.right.toFloat() - mPaint.strokeWidth / 2f,
                rect.bottom.toFloat() - mPaint.strokeWidth / 2f
            )
            // 0 degrees points right, so the start angle mAngle − 90 measures from the top. The
            // sweep of 360 − mAngle draws only what remains, so the ring shrinks clockwise as
            // progress grows. With mAngle 90 the arc runs 270 degrees, clockwise from the 3
            // o'clock position round to 12 o'clock. At full progress the sweep is 0.
            canvas?.drawArc(mRectF, mAngle - 90, 360 - mAngle, false, mPaint)
        }
    }

    fun initIconImg(drawable: Int) {
        binding.imageView.setBackgroundResource(drawable)
    }

    fun initText(content: String) {
        binding.leftText.text = content
        inited = true
    }


    /**
     * Zero progress gives an angle of 0, which draws a full ring.
     */
    fun reset() {
        mProgress = 0
        calculateAngle()
        invalidate()
    }

    fun setIconUrl(url: String) {
        // Requests the image scaled to 38 dp square.
        ImageLoadUtils.loadImage(
            binding.imageView,
            ImageUrlUtils.getImageUrl(
                url,
                ViewUtils.dp2pxInt(38),
                ViewUtils.dp2pxInt(38)
            )
        )
    }

    /**
     * An overload separate from View.setOnClickListener. It attaches to the icon rather than this
     * layout and wraps the callback between ClickTracker's before and after calls.
     */
    fun setOnClickListener(onClick: () -> Unit) {
        binding.imageView.setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            onClick()
            ClickTracker.afterClick(view)
        }
    }

    fun setProgress(progress: Int) {
        IotLogger.log(TAG, "progress: $progress, mMax: $mMax")
        // An unchanged value returns early to skip recomputing and redrawing, but the log line is
        // written on every call.
        if (progress == mProgress) return
        mProgress = progress
        calculateAngle()
        invalidate()
    }
}
