/*
 * Decides whether an activity should be shown grey from a strategy string, a millisecond time
 * window and a list of activity identifiers. needGrey passes for strategy "global", or for
 * "whitelist" when the activity's identify is listed, and in both cases only while the current
 * time is inside the window. Strategy names match case-insensitively, and any other strategy
 * yields false.
 */
package com.netease.cloudmusic.ui.gray

import android.app.Activity
import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Collections

@JsonClass(generateAdapter = true)
@Keep
data class GreySetting(
    var strategy: String = "none",
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var androidIdentify: List<String> = Collections.emptyList()
) : INoProguard, Serializable {

    /**
     * Assigns the other setting's list reference rather than copying its elements.
     */
    fun copyFrom(greySetting: GreySetting) {
        endTime = greySetting.endTime
        startTime = greySetting.startTime
        strategy = greySetting.strategy
        androidIdentify = greySetting.androidIdentify
    }

    fun needGrey(activity: Activity): Boolean = isGlobalGrey() || isMainGrey(activity)

    private fun isGlobalGrey(): Boolean = "global".equals(strategy, true) && isInGreyTime()

    private fun isInGreyTime(): Boolean {
        return when {
            "none".equals(strategy, true) -> false
            else -> {
                val nowTime = System.currentTimeMillis()
                // Both bounds are inclusive: with startTime 1000 and endTime 2000, a now of 2000
                // still counts.
                if (startTime <= nowTime && endTime >= nowTime) true else false
            }
        }
    }

    private fun isMainGrey(activity: Activity): Boolean {
        // An activity may supply its own identify; otherwise its simple class name is matched
        val identify = if (activity is GrayIdentifyProvider) activity.provideIdentify() else activity.javaClass.simpleName
        return "whitelist".equals(strategy, true) && isInGreyTime() && androidIdentify.contains(identify)
    }
}
