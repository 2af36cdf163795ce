/*
 * Drives a two-step tip shown across two TextViews: a fixed first message with a highlighted
 * range, then a second message built from a format string. Construction hides both views, styles
 * the first text and gives each view a rounded translucent background. After that, showFirstTip
 * reveals the first view, animateTips cross-fades to the second, and setCountdownText refreshes
 * the second's text. The variant value picks which pair of strings is used.
 */
package com.netease.cloudmusic.tv.commentcalender

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.fadeTo

class CalendarTipView(
    private val tipOne: TextView,
    private val tipTwo: TextView,
    private val variant: Int
) {

    /**
     * Lazy; tipTwo gets this drawable and tipOne its own copy: a pill with a 50dp radius, filled black at
     * 0x4D alpha (77/255, about 30%).
     */
    val background: Drawable by lazy {
        GradientDrawable().apply {
            cornerRadius = ViewUtils.dp2pxInt(50).toFloat()
            setColor(0x4D000000)
        }
    }

    /**
     * A variant of 1 selects one pair of strings and any other value selects the other.
     * secondFormat takes one argument, which setCountdownText fills in.
     */
    private val firstText: String = ResourceHelper.helper.getString(
        if (variant == 1) R.string.dgu else R.string.dgt
    )
    private val secondFormat: String = ResourceHelper.helper.getString(
        if (variant == 1) R.string.dgw else R.string.dgv
    )

    init {
        tipOne.visibility = View.GONE
        tipTwo.visibility = View.GONE
        // Characters 2 through 6 of the first text are bolded and colored. The text needs at least
        // 7 characters, or setSpan throws.
        tipOne.text = SpannableString(firstText).apply {
            setSpan(StyleSpan(Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(ResourceHelper.helper.getColor(R.color.vk)),
                2,
                7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tipTwo.background = background
        // The copy keeps the two views from holding one drawable instance. If the drawable has no
        // constant state, both views share it.
        tipOne.background = background.constantState?.newDrawable()?.mutate() ?: background
    }

    fun showFirstTip() {
        tipOne.visibility = View.VISIBLE
        tipTwo.visibility = View.GONE
    }

    fun animateTips() {
        // Both fades last 800 ms, and tipTwo's starts after an 800 ms delay, so it begins just as
        // tipOne's ends.
        tipOne.fadeTo(false, duration = 800L)
        tipTwo.fadeTo(true, duration = 800L, startDelay = 800L)
    }

    fun setCountdownText(second: String) {
        val sourceText = String.format(secondFormat, second)
        tipTwo.text = SpannableString(sourceText).apply {
            // The styled range is the five characters that end two before the end. For a
            // 20-character text, that is indexes 13 to 17. A text shorter than 7 characters would
            // give a negative start.
            setSpan(
                StyleSpan(Typeface.BOLD),
                sourceText.length - 7,
                sourceText.length - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ResourceHelper.helper.getColor(R.color.vk)),
                sourceText.length - 7,
                sourceText.length - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    companion object
}
