/*
 * Defines the style constants, builds a default famous-style info with empty text and no lists,
 * and formats a heat count using "w" for units of ten thousand.
 */
@file:JvmName("KaraokeDrainageInfoKt")

package com.netease.cloudmusic.meta

import kotlin.math.roundToInt

/**
 * KaraokeDrainageInfo.style 的取值
 */
const val DRAINAGE_STYLE_FAMOUS = "famous"
const val DRAINAGE_STYLE_TOPOPUS = "topOpus"
const val DRAINAGE_STYLE_RELATION = "relation"
private const val MILLION = 1000000
private const val TEN_THOUSAND = 10000
/**
 * 生成一个默认的 KaraokeDrainageInfo
 * @return KaraokeDrainageInfo
 */
fun generateDefaultDrainageInfo() = KaraokeDrainageInfo(
    style = DRAINAGE_STYLE_FAMOUS,
    button = "",
    hint = "",
    songCount = 0,
    songCoverUrl = "",
    songName = "",
    topOpusList = null,
    userList = null,
    popupPicBoy = "",
    popupPicGirl = ""
)

/**
 * 根据热度值返回显示的文本
 * @param hotValue Int
 * @return String
 */
fun getHotValueText(hotValue: Int) : String {
    //负值返回0
    if (hotValue < 0) {
        return "0"
    }
    if (hotValue < TEN_THOUSAND){
        return hotValue.toString()
    }
    if (hotValue < MILLION) {
        //1w-100w
        val quotient = hotValue / TEN_THOUSAND
        // Rounds the remainder to a tenths digit: 14500 has remainder 4500, which becomes 4.5 and
        // rounds to 5, so "1.5w"; 19600 rounds to 10 and becomes "2w".
        val remainder = (hotValue % TEN_THOUSAND).toFloat().div(1000).roundToInt()
        return when(remainder) {
            0 -> "${quotient}w"
            10 -> "${quotient + 1}w"
            else -> "$quotient.${remainder}w"
        }
    }
    //100w-
    val quotient = hotValue / TEN_THOUSAND
    val remainder = hotValue % TEN_THOUSAND
    // From a million up, only whole units show: 1234567 has remainder 4567, and 0.4567 rounds to
    // 0, giving "123w"; a remainder of 5000 or more rounds up.
    return if ((remainder.toFloat() / TEN_THOUSAND).roundToInt() == 1){
        "${quotient + 1}w"
    } else {
        return "${quotient}w"
    }
}
