package com.netease.cloudmusic.tv.mlog

/**
 * The type codes a video resource carries: an MV or an mlog (short video).
 */
enum class ResourceTypeEnum(val value: String) {
    MV("1"),
    MLOG("2");

    companion object {
        /** Codes other than those listed count as MV. */
        fun fromValue(value: String): ResourceTypeEnum = values().firstOrNull { it.value == value } ?: MV
    }
}
