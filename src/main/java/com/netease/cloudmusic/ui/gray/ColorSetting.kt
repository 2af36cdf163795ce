/*
 * Holds one color rule: a type, a strategy, an active time window and a list of names. copyFrom
 * copies each field that differs and reports whether any changed. shouldGray tests a name against
 * type, strategy, time window and, for the whitelist strategy, the list. Both methods are excluded
 * from fastjson handling.
 */
package com.netease.cloudmusic.ui.gray

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ColorSetting {
    companion object {
        const val TYPE_GRAY = "colorSaturateZero" // 色彩饱和画为0--置灰
        const val STRATEGY_WHITELIST = "whitelist" // 白名单
        const val STRATEGY_GLOBAL = "global" // 全网置灰
        const val STRATEGY_NONE = "none" // 不置灰
    }

    var type: String? = null
    var strategy: String? = null
    var startTime: Long = 0L
    var endTime: Long = 0L
    /**
     * Names are compared exactly, with case, in shouldGray.
     */
    var androidIdentify: Array<String>? = null

    @JSONField(serialize = false, deserialize = false)
    fun copyFrom(colorSetting: ColorSetting): Boolean {
        var changed = false
        if (type != colorSetting.type) {
            type = colorSetting.type
            changed = true
        }
        if (strategy != colorSetting.strategy) {
            strategy = colorSetting.strategy
            changed = true
        }
        if (startTime != colorSetting.startTime) {
            startTime = colorSetting.startTime
            changed = true
        }
        if (endTime != colorSetting.endTime) {
            endTime = colorSetting.endTime
            changed = true
        }
        // contentEquals compares elements and treats two nulls as equal; the incoming array
        // reference is stored, not copied.
        if (!androidIdentify.contentEquals(colorSetting.androidIdentify)) {
            androidIdentify = colorSetting.androidIdentify
            changed = true
        }
        return changed
    }

    @JSONField(serialize = false, deserialize = false)
    fun shouldGray(name: String?): Boolean {
        // Type and strategy compare without case; a null type fails the TYPE_GRAY test, so nothing
        // is grayed.
        if (name.isNullOrEmpty() ||
            !TYPE_GRAY.equals(type, true) ||
            STRATEGY_NONE.equals(strategy, true)
        ) {
            return false
        }
        val currentTimeMills = System.currentTimeMillis()
        // Both ends are inclusive: with startTime 1000 and endTime 2000, now 2000 passes and 2001
        // fails; with both left at 0, any current time is past endTime.
        if (currentTimeMills < startTime || currentTimeMills > endTime) {
            return false
        }
        if (STRATEGY_GLOBAL.equals(strategy, true)) {
            return true
        }
        if (STRATEGY_WHITELIST.equals(strategy, true)) {
            // A null list gives false.
            return androidIdentify?.contains(name) == true
        }
        // A null or unknown strategy grays nothing.
        return false
    }
}
