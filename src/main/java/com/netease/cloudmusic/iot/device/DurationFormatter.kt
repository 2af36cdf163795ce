/*
 * Splits a count by 60 into a "小时" part and a zero-padded "分" part.
 */
package com.netease.cloudmusic.iot.device

class DurationFormatter {

    companion object {
        @JvmStatic
        fun formatDuration(sec: Long): String {
            val builder = StringBuilder()
            // The value 60 here is the divisor, despite the name.
            val hour: Long = 60
            val hourTime = sec / hour
            // A quotient of zero leaves out the hour part: 45 gives "45分", while 125 gives
            // "2小时05分".
            if (hourTime != 0L) {
                builder.append("$hourTime" + "小时")
            }
            val min = sec % hour
            val result = String.format("%02d", min)
            builder.append("$result" + "分")
            return builder.toString()
        }
    }
}
