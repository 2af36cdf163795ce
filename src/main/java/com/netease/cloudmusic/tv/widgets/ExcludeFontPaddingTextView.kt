/*
 * Renders text with the line height trimmed to the measured glyph bounds instead of the font's
 * full ascent and descent. Every setText wraps the text in a SpannableStringBuilder carrying a
 * BoundsLineHeightSpan, built from the current text size and the bounds of the whole string.
 * Layout later calls the span's chooseHeight, which pulls the line metrics in toward those bounds.
 * highlightText colours every case-insensitive match of a word and then goes through the same
 * setText, so highlighted text also gets the bounds span. The view reports itself selected by
 * default so a marquee can scroll without focus, and it asks for a software marquee mode when
 * ellipsize is marquee.
 */
package com.netease.cloudmusic.tv.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.focus.constants.ColorRes
import com.netease.cloudmusic.skin.ThemeManager
import com.netease.cloudmusic.service.api.IMarqueeService
import com.netease.cloudmusic.utils.StringUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ExcludeFontPaddingTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    /**
     * Set to true in init; while it is true, isSelected always reports true.
     */
    var defaultSelected = false
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Null passes through as null. Otherwise the bounds are measured once here, so a later
        // text size change only takes effect on the next setText.
        super.setText(createBoundsSpannable(text), type)
    }

    @SuppressLint("TryCatchExceptionError")
    private fun enableMarqueeSoftwareMode() {
        // Runs from init, so it sees the ellipsize value that the inherited constructor applied
        // from attributes; later ellipsize changes don't trigger it. Any exception from getting or
        // applying the service is swallowed.
        if (isMarqueeEllipsis) {
            try {
                val marqueeService =
                    ServiceFacade.get(IMarqueeService::class.java)
                marqueeService.applyMarqueeSoftwareMode(this)
            } catch (ignore: Exception) {
            }
        }
    }

    private fun createBoundsSpannable(text: CharSequence?): SpannableStringBuilder? {
        var result: SpannableStringBuilder? = null
        if (null != text) {
            val bounds = Rect()
            paint.getTextBounds(text.toString(), 0, text.length, bounds)
            result = SpannableStringBuilder(text).also {
                it.setSpan(
                    BoundsLineHeightSpan(
                        textSize,
                        bounds
                    ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return result
    }

    /**
     * helper to check ellipsize property of this TextView
     *
     * @return false if ellipsize property is null or not marquee, true is TruncateAt.MARQUEE
     */
    private val isMarqueeEllipsis: Boolean
        get() = TextUtils.TruncateAt.MARQUEE == ellipsize

    /**
     * TextView's marquee scrolls only while the view is selected or focused, so forcing true lets
     * a marquee run without focus.
     */
    override fun isSelected(): Boolean {
        return if (defaultSelected) true else super.isSelected()
    }

    class BoundsLineHeightSpan(
        private val fontSize: Float,
        private val bounds: Rect
    ) : LineHeightSpan {
        /**
         * Shrinks the line height to the larger of fontSize and the ink height, trimming the
         * font's spare room. Both sides are trimmed equally when half the excess fits within both
         * gaps between the font metrics and the ink. Otherwise the side nearer the ink is pinned
         * to it and the other side is set from the proposed height.
         */
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
        ) {
            val originHeight = fm.descent - fm.ascent
            val proposeHeight = max(fontSize.toInt(), bounds.bottom - bounds.top)
            val distanceToTop = abs(fm.ascent - bounds.top)
            val distanceToBottom = fm.descent - bounds.bottom
            val minDistance = min(distanceToTop, distanceToBottom)
            val delta = (originHeight - proposeHeight) / 2
            // Example: ascent −30, descent 8, bounds −24..2 and fontSize 28 give a height of 38, a
            // proposal of 28, gaps of 6 and 6 and a delta of 5, so ascent becomes −25 and descent
            // becomes 3. With bounds −22..6 instead, the gaps are 8 and 2 and the delta of 5
            // exceeds 2, so descent is pinned to 6 and ascent is set to −22.
            if (delta < minDistance) {
                fm.ascent += delta
                fm.descent -= delta
            } else {
                if (distanceToTop < distanceToBottom) {
                    fm.ascent = bounds.top
                    fm.descent = fm.ascent + proposeHeight
                } else {
                    fm.descent = bounds.bottom
                    fm.ascent = fm.descent - proposeHeight
                }
            }
        }
    }

    init {
        // Turning off font padding works with the bounds span so that the text box hugs the
        // glyphs.
        includeFontPadding = false
        defaultSelected = true
        enableMarqueeSoftwareMode()
    }

    private fun applyHighlight(
        text: CharSequence?,
        highlightWord: String,
        append: Boolean
    ) {
        // A blank word, as judged by StringUtils.isBlank, or null text is shown as it is, with no
        // highlight spans.
        if (StringUtils.isBlank(highlightWord) || text == null) {
            if (append) {
                append(text)
            } else {
                setText(text, null)
            }
            return
        }
        // An existing SpannableString is reused, so the spans are added to the caller's own
        // object.
        val spannableString = if (text is SpannableString) {
            text
        } else {
            SpannableString(text)
        }
        val originString = text.toString()
        var pos = 0
        while (true) {
            val start = originString.indexOf(highlightWord, pos, ignoreCase = true)
            if (start == -1) {
                break
            }
            // The end uses the highlight word's length. The check stops at a match that would run
            // past the text.
            val end = highlightWord.length + start
            if (end > originString.length) {
                break
            }
            spannableString.setSpan(
                ForegroundColorSpan(ThemeManager.getInstance().getColor(ColorRes.highlightColor)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Moving pos past each match keeps matches from overlapping. Example: "Abcabc" with
            // "bc" colours ranges 1..3 and 4..6.
            pos = start + highlightWord.length
        }
        if (append) {
            append(spannableString)
        } else {
            // Goes through the overridden setText, which copies these spans into a new builder and
            // adds the bounds span.
            setText(spannableString, null)
        }
    }

    /**
     * Only an IndexOutOfBoundsException is caught, and its stack trace is printed.
     */
    fun highlightText(text: CharSequence?, highlightWord: String) {
        try {
            applyHighlight(text, highlightWord, false)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
