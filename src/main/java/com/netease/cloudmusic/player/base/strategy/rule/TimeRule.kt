/*
 * Matches a TimeRule2 whose value, compared as epoch milliseconds, falls inside a daily window
 * given by two "HH:mm" strings, and reports itself as the TIME rule type. compare parses both
 * bounds and places them on the current day through a Calendar. It then tests the half-open range
 * from start to end. When the end parses onto a later day, it also tests the window that began the
 * day before.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import android.annotation.SuppressLint
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.TimeRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@JsonClass(generateAdapter = true)
data class TimeRule(
        override val startV: String = "",
        override val endV: String = ""
) : AbstractRangeRuleMatcher<TimeRule2, String>(TimeRule2::class.java),
        Serializable,
        INoProguard {
    override fun getName(): RuleType = RuleType.TIME

    /**
     * Excluded from Java serialization; only the hour and minute of each parsed Date are used.
     */
    @Transient
    private val inDayFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    @SuppressLint("ForbidDeprecatedUsageError")
    override fun compare(input: TimeRule2, startV: String, endV: String): Boolean {
        if (startV.isBlank() || endV.isBlank()) {
            return false
        }
        try {
            val inDayStart = inDayFormat.parse(startV)
            val inDayEnd = inDayFormat.parse(endV)
            // Starts from the current time, so the current seconds and milliseconds stay in
            // startMillis and endMillis.
            val ts = Calendar.getInstance()
            if (inDayStart != null && inDayEnd != null) {
                val nowMillis = input.value

                with(ts) {
                    @Suppress("DEPRECATION")
                    set(Calendar.HOUR_OF_DAY, inDayStart.hours)
                    @Suppress("DEPRECATION")
                    set(Calendar.MINUTE, inDayStart.minutes)
                    val startMillis = timeInMillis
                    @Suppress("DEPRECATION")
                    val dayOffset = inDayEnd.day - inDayStart.day
                    add(Calendar.DATE, dayOffset)
                    @Suppress("DEPRECATION")
                    set(Calendar.HOUR_OF_DAY, inDayEnd.hours)
                    @Suppress("DEPRECATION")
                    set(Calendar.MINUTE, inDayEnd.minutes)
                    val endMillis = timeInMillis
                    if (startMillis <= nowMillis && endMillis > nowMillis) {
                        return true
                    }
                    // A range that runs past midnight also matches after midnight, as part of
                    // the range that started the previous day.
                    add(Calendar.DATE, -1)
                    val prevEndMillis = timeInMillis
                    add(Calendar.DATE, -dayOffset)
                    @Suppress("DEPRECATION")
                    set(Calendar.HOUR_OF_DAY, inDayStart.hours)
                    @Suppress("DEPRECATION")
                    set(Calendar.MINUTE, inDayStart.minutes)
                    val prevStartMillis = timeInMillis
                    // Example: start 22:00, end parsed to 02:00 the next day (offset 1), now
                    // 01:00; today's window misses, but yesterday 22:00 to today 02:00 contains
                    // it.
                    return dayOffset > 0 && prevStartMillis <= nowMillis && prevEndMillis > nowMillis
                }
            }

            return false
        } catch (e: ParseException) {
            // An unparsable bound is logged and counts as no match.
            e.printStackTrace()
            return false
        }
    }

    companion object {
        private const val serialVersionUID = -90020902L
    }
}
