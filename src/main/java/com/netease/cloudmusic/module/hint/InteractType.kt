/*
 * Kinds of hint interaction, each with an integer code. The per-day variants use codes 4, 5, 6 and
 * 101, and toDayType pairs them with the base kinds 1, 2, 3 and 100.
 */
package com.netease.cloudmusic.module.hint

enum class InteractType(private val value: Int) {
    CLICK_NORMAL(1),      //点击
    CLICK_TARGET(2),      //目的内容点击
    CLICK_NEGATIVE(3),    //负面反馈点击
    EXPOSURE(100),    //曝光
    CLICK_NORMAL_BY_DAY(4),      //每天 点击
    CLICK_TARGET_BY_DAY(5),      //每天 目的内容点击
    CLICK_NEGATIVE_BY_DAY(6),    //每天 负面反馈点击
    EXPOSURE_BY_DAY(101);    //每天 曝光

    fun getValue(): Int {
        return value
    }

    companion object {
        /**
         * Linear scan over all constants. An unknown code such as 7 falls back to CLICK_NORMAL, so
         * it cannot be told apart from code 1.
         */
        fun fromValue(value: Int): InteractType {
            values().forEach {
                if (it.getValue() == value) {
                    return it
                }
            }
            return CLICK_NORMAL
        }

        /**
         * Per-day kinds map to themselves, so applying this twice gives the same result as
         * applying it once.
         */
        fun toDayType(interactType: InteractType): InteractType {
            return when (interactType) {
                CLICK_NORMAL -> CLICK_NORMAL_BY_DAY
                CLICK_TARGET -> CLICK_TARGET_BY_DAY
                CLICK_NEGATIVE -> CLICK_NEGATIVE_BY_DAY
                EXPOSURE -> EXPOSURE_BY_DAY
                CLICK_NORMAL_BY_DAY,
                CLICK_TARGET_BY_DAY,
                CLICK_NEGATIVE_BY_DAY,
                EXPOSURE_BY_DAY -> interactType
                else -> EXPOSURE_BY_DAY
            }
        }
    }
}
