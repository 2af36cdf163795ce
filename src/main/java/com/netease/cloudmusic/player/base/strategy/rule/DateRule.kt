/*
 * Defines a rule of type DATE that matches when the param's value, read as epoch milliseconds,
 * lies within a window. The window's bounds are written as "yyyy-MM-dd HH:mm:ss" strings and
 * parsed in the default locale and time zone. The lower bound is inclusive and the upper bound
 * exclusive. If either bound is blank or cannot be parsed, the rule does not match.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.DateRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

@JsonClass(generateAdapter = true)
data class DateRule(
    override val startV: String = "",
    override val endV: String = ""
) :
    AbstractRangeRuleMatcher<DateRule2, String>(DateRule2::class.java),
    Serializable,
    INoProguard {
    companion object {
        private const val serialVersionUID: Long = -1827795081L
    }

    override fun getName() = RuleType.DATE

    /**
     * Marked transient, so Java serialization leaves this formatter out of the stream.
     */
    @Transient
    private val inYearFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun compare(input: DateRule2, startV: String, endV: String): Boolean {
        // Blank bounds, including the "" defaults, never match, which keeps empty strings away
        // from the parser.
        if (startV.isBlank() || endV.isBlank()) return false
        try {
            // A null parse result turns into 0, which makes the bound the epoch.
            val startTimeMills = inYearFormat.parse(startV)?.time ?: 0
            val endTimeMills = inYearFormat.parse(endV)?.time ?: 0
            val curTimeMills = input.value
            // Example: a start that parses to 1000 ms and an end that parses to 5000 ms match a
            // value of 1000, but not a value of 5000.
            return startTimeMills <= curTimeMills && endTimeMills > curTimeMills
        } catch (e: ParseException) {
            // A malformed bound is logged and then falls through to return false.
            e.printStackTrace()
        }
        return false
    }
}
