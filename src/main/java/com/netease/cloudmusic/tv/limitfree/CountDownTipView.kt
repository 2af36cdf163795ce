/*
 * Displays a small pill-shaped hint whose label comes from the hint's extra JSON. maybeDisplayHint
 * reads type, remaining time and title from the "generalizedObject" entry and builds the label.
 * updateInfo stores the label and resizes the view to fit it. onDraw then paints a faint white
 * rounded rectangle with the label centred in it. initHint and updateHintData do nothing, so the
 * label changes only through maybeDisplayHint.
 */
package com.netease.cloudmusic.tv.limitfree

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.utils.ViewUtils
import org.json.JSONException
import kotlin.math.ceil

class CountDownTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : View(context, attributeSet), IHintView {

    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // The background is about 10% opaque white, while the text below is about 90% opaque.
        alpha = (255 * 0.1f).toInt()
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        alpha = (255 * 0.9f).toInt()
        textAlign = Paint.Align.CENTER
        textSize = ViewUtils.dp2pxFloatInt(12).toFloat()
    }

    private val radius: Float = ViewUtils.dp2pxFloatInt(12).toFloat()
    private val horizonPadding: Float = ViewUtils.dp2pxFloatInt(20).toFloat()
    private val viewHeight: Int = ViewUtils.dp2pxInt(24)
    private val rect = RectF()
    private var mHintView: HintItem? = null

    private var text = ""

    private fun updateInfo(info: String) {
        text = info
        // The padding is added once to the measured text width, so with centred text it shows as
        // 10dp on each side.
        val width = textPaint.measureText(text) + horizonPadding
        // Assigning layoutParams back to the view triggers a new layout with the computed width
        // and fixed height.
        layoutParams = layoutParams.apply {
            this.width = width.toInt()
            this.height = viewHeight
        }
    }

    override fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority) {
        mHintView = hintView
        try {
            val firstJsonObject = hintView.hintData.data?.extraJSON
            // A JSONException from these lookups is caught below, which leaves the previous text
            // and size in place.
            val secondJsonObject = firstJsonObject?.getJSONObject("generalizedObject")
            val type = secondJsonObject?.getString("type")
            // A missing remaining time counts as 0.
            val countDownNum = secondJsonObject?.optLong("remainingPlayTimeForTask") ?: 0
            var tipsText = secondJsonObject?.optString("title") ?: ""
            // Only the "time" type puts the number in front of the title. For example, 125 seconds
            // gives ceil(2.08) = 3, so the label is "3" followed by the title. Any other type
            // shows the title alone.
            if(type == "time") {
                // remaining seconds shown as whole minutes, rounded up
                tipsText = countDownNum.let { ceil(it.toDouble() / 60).toInt().toString() + tipsText }
            }
            updateInfo(tipsText)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, rectPaint)
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs.
        // For example, with ascent -11, descent 3 and height 24, the baseline is 12 - (-8)/2 = 16.
        val baseline = height / 2f - (textPaint.ascent() + textPaint.descent()) / 2f
        canvas.drawText(text, width / 2f, baseline, textPaint)
    }

    /**
     * The hint framework places this view itself in the container.
     */
    override val view: View
        get() = this

    override fun initHint(hintView: HintItem) {

    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {

    }

}
