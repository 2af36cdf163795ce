/*
 * Holds image color info: an integer version plus, for the main, top, bottom, left and right
 * positions, a color string and an optional custom string. parse reads text such as
 * "V:1.5|M:a;b|T:c" into an instance, and format writes one back in the same shape. The version is
 * kept as ten times its text form, so "1.5" is stored as 15.
 */
package com.netease.cloudmusic.core.iimage

class ImageMainColorInfo constructor(
    val version: Int,
    val mainColor: String? = null,
    val mainColorCustom: String? = null,
    val topColor: String? = null,
    val topColorCustom: String? = null,
    val bottomColor: String? = null,
    val bottomColorCustom: String? = null,
    val leftColor: String? = null,
    val leftColorCustom: String? = null,
    val rightColor: String? = null,
    val rightColorCustom: String? = null,
) {

    companion object {

        @JvmStatic
        fun parse(colorInfo: String): ImageMainColorInfo {
            // version stays 0 when the text has no V segment, and every color stays null when its
            // letter is absent.
            var version = 0
            var mainColor: String? = null
            var mainColorCustom: String? = null
            var topColor: String? = null
            var topColorCustom: String? = null
            var bottomColor: String? = null
            var bottomColorCustom: String? = null
            var leftColor: String? = null
            var leftColorCustom: String? = null
            var rightColor: String? = null
            var rightColorCustom: String? = null

            // Segments are split on "|" and each on ":". A segment without exactly two parts, such
            // as "M:a:b" or an empty one, is skipped, and an unknown letter matches no branch.
            // When a letter repeats, the later segment wins.
            colorInfo.split("|").forEach {
                val mark = it.split(":")
                if (mark.size == 2) {
                    val type = mark[0]
                    // The first part after ";" is the color and the second is the custom value, or
                    // null if absent; "M:a" gives mainColor "a" and mainColorCustom null.
                    val value = mark[1].split(";")
                    // For V, the first part is read as a float, multiplied by ten and truncated,
                    // so "1.5" gives 15; a non-numeric value makes toFloat throw
                    // NumberFormatException.
                    when (type) {
                        "V" -> version = value[0].toFloat().times(10).toInt()
                        "M" -> {
                            mainColor = value[0]
                            mainColorCustom = value.getOrNull(1)
                        }
                        "T" -> {
                            topColor = value[0]
                            topColorCustom = value.getOrNull(1)
                        }
                        "B" -> {
                            bottomColor = value[0]
                            bottomColorCustom = value.getOrNull(1)
                        }
                        "L" -> {
                            leftColor = value[0]
                            leftColorCustom = value.getOrNull(1)
                        }
                        "R" -> {
                            rightColor = value[0]
                            rightColorCustom = value.getOrNull(1)
                        }
                    }
                }
            }

            return ImageMainColorInfo(
                version = version,
                mainColor = mainColor,
                mainColorCustom = mainColorCustom,
                topColor = topColor,
                topColorCustom = topColorCustom,
                bottomColor = bottomColor,
                bottomColorCustom = bottomColorCustom,
                leftColor = leftColor,
                leftColorCustom = leftColorCustom,
                rightColor = rightColor,
                rightColorCustom = rightColorCustom,
            )
        }

        @JvmStatic
        fun format(colorInfo: ImageMainColorInfo) : String {
            // The output always starts with the V segment, so it is never empty, even when every
            // color is null.
            val builder = StringBuilder()
            // Multiples of ten keep the whole form, so version 10 writes "V:1". Other versions
            // write their tenths, so version 15 writes "V:1.5", which parse reads back as 15.
            builder.append(if (colorInfo.version % 10 == 0) "V:${colorInfo.version / 10}" else "V:${colorInfo.version / 10.0}")
            // Each position is written only when its color is non-null, as color;custom, in the
            // order M, T, B, L, R, each segment preceded by "|".
            if (colorInfo.mainColor != null) {
                builder.append("|M:${colorInfo.mainColor};${colorInfo.mainColorCustom}")
            }
            if (colorInfo.topColor != null) {
                builder.append("|T:${colorInfo.topColor};${colorInfo.topColorCustom}")
            }
            if (colorInfo.bottomColor != null) {
                builder.append("|B:${colorInfo.bottomColor};${colorInfo.bottomColorCustom}")
            }
            if (colorInfo.leftColor != null) {
                builder.append("|L:${colorInfo.leftColor};${colorInfo.leftColorCustom}")
            }
            if (colorInfo.rightColor != null) {
                builder.append("|R:${colorInfo.rightColor};${colorInfo.rightColorCustom}")
            }
            return builder.toString()
        }

    }

    /**
     * Lists all eleven fields by name, including those that are null.
     */
    override fun toString(): String {
        return "ImageMainColorInfo(version=$version, mainColor=$mainColor, mainColorCustom=$mainColorCustom,"+
                " topColor=$topColor, topColorCustom=$topColorCustom, bottomColor=$bottomColor, bottomColorCustom=$bottomColorCustom,"+
                " leftColor=$leftColor, leftColorCustom=$leftColorCustom, rightColor=$rightColor, rightColorCustom=$rightColorCustom)"
    }
}
