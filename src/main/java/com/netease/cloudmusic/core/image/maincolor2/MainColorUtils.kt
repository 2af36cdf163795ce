/*
 * Provides the helpers behind main-color extraction and its disk cache: a probabilistic sampler,
 * parsing of stored color strings, the swatch selection that turns a Palette into one color, and
 * small file helpers. pickMainColor ranks swatches by population. It then chooses among the
 * vibrant, dominant, second and third swatches using population shares, a saturation/lightness
 * test, and the summed population of swatches similar to each candidate. The file helpers support
 * MainColorCache's write-to-temp-then-rename flow and log their timings through MainColorManager.
 */
package com.netease.cloudmusic.core.image.maincolor2

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.palette.graphics.Palette
import com.facebook.common.file.FileUtils
import com.netease.cloudmusic.core.image.maincolor.MainColorManager
import java.io.File
import java.util.Random
import kotlin.math.roundToInt

object MainColorUtils {

    private val random = Random()
    /**
     * Adds one percent of sampling probability per unit of the value passed to shouldSample.
     */
    private var sampleRatio: Double = 1 / 100.0

    /**
     * A value of 50 gives a probability of 0.5, settled by a random draw; 100 or more always
     * samples, and zero or a negative value never does.
     */
    fun shouldSample(value: Int): Boolean {
        val probability = value * sampleRatio
        return probability > 0 && (probability >= 1 || random.nextDouble() <= probability)
    }

    fun getColorOrDefault(color: String?, defaultColorOrZero: Int): Int {
        return try {
            // Accepts "#FF0000" as it is and "FF0000" by prefixing "#"; null, empty or unparsable
            // text returns the given default.
            if (color.isNullOrEmpty()) {
                return defaultColorOrZero
            } else if (color[0] == '#') {
                Color.parseColor(color)
            } else {
                Color.parseColor("#$color")
            }
        } catch (e: IllegalArgumentException) {
            defaultColorOrZero
        }
    }

    @JvmStatic
    fun pickMainColor(palette: Palette): Int {
        val swatches = arrayListOf<Palette.Swatch>()
        swatches.addAll(palette.swatches)
        // Sorted by population, largest first, so indexes 1 and 2 hold the second and third
        // largest swatches.
        swatches.sortWith(Comparator { o1, o2 -> o2.population.compareTo(o1.population) })

        val totalPopulation = swatches.sumOf { it.population }
        // A vibrant swatch covering at least 40% of all swatch pixels wins outright, for example
        // 450 of 1000.
        palette.vibrantSwatch?.let { vibrant ->
            if (vibrant.population.toFloat() / totalPopulation >= 0.4f) {
                return vibrant.rgb
            }
        }

        // 准备数据（前三个最大面积）
        val dominant = palette.dominantSwatch ?: return palette.dominantSwatch?.rgb ?: 0
        // A dominant swatch covering 90% or more of the pixels needs no further comparison.
        if (dominant.population.toFloat() / totalPopulation >= 0.9f) {
            return dominant.rgb
        }
        if (swatches.size > 1) {
            val secondSwatch = swatches[1]

            val dominantHSL = dominant.hsl
            // Each stat is the total population of all swatches similar to the given one, the
            // swatch itself included, so it measures how much of the image falls in that color
            // family.
            val domStat = countSimilarPopulation(swatches, dominant)
            val s2Stat = countSimilarPopulation(swatches, secondSwatch)
            if (swatches.size > 2) {
                val third = swatches[2]
                val s3Stat = countSimilarPopulation(swatches, third)

                // Tiers are tried in order and the first match wins. For example, if the dominant
                // swatch is saturated with domStat 300 and s2Stat is 350, tier 1 fails; a
                // saturated second swatch then wins when s2Stat reaches at least 120 and is not
                // below s3Stat. If no tier matches, the last branch takes the largest-stat
                // candidate that passes isSaturatedEnough. That branch keeps no candidate when the
                // dominant population is under 8 and then returns dominant.rgb.
                return when {
                    // 层级1：主色彩度达标，且相似面积不小于次色和第三色
                    isSaturatedEnough(dominantHSL[1], dominantHSL[2]) &&
                            s2Stat <= domStat && s3Stat <= domStat -> dominant.rgb
                    // 层级2：次色彩度达标，相似面积达到主色 40%且不小于第三色
                    isSaturatedEnough(secondSwatch.hsl[1], secondSwatch.hsl[2]) &&
                            s2Stat >= domStat * 0.4f && s2Stat >= s3Stat -> secondSwatch.rgb
                    // 层级3：第三色彩度达标，相似面积达到主色 40%
                    isSaturatedEnough(third.hsl[1], third.hsl[2]) &&
                            s3Stat >= domStat * 0.4f -> third.rgb
                    // 层级4：次色彩度达标，相似面积达到主色 40%
                    isSaturatedEnough(secondSwatch.hsl[1], secondSwatch.hsl[2]) &&
                            s2Stat >= domStat * 0.4f -> secondSwatch.rgb

                    else -> listOf(
                        dominant to domStat,
                        secondSwatch to s2Stat,
                        third to s3Stat
                    ).filter {
                        // 低彩度防护：只保留彩度达标的颜色，再取相似面积最大者
                        isSaturatedEnough(
                            it.first.hsl[1],
                            it.first.hsl[2]
                        ) && dominant.population >= 8
                    }.sortedByDescending { it.second }
                        .getOrNull(0)?.first?.rgb ?: dominant.rgb
                }
            } else {
                // With only two swatches, the same rules apply without a third candidate.
                return when {
                    // 主色彩度达标且相似面积不小于次色
                    isSaturatedEnough(dominantHSL[1], dominantHSL[2]) && s2Stat <= domStat -> dominant.rgb
                    // 次色彩度达标且相似面积达到主色 40%
                    isSaturatedEnough(secondSwatch.hsl[1], secondSwatch.hsl[2]) && s2Stat >= domStat * 0.4f -> secondSwatch.rgb
                    // 默认返回主色
                    else -> dominant.rgb
                }
            }
        } else {
            return dominant.rgb
        }
    }

    /**
     * Lightness of exactly 0.85 passes through the first range with saturation above 0.05;
     * lightness outside 0.10..0.9 never passes, so near-black and near-white swatches are
     * rejected.
     */
    private fun isSaturatedEnough(saturation: Float, lightness: Float): Boolean {
        // 亮度 0.1-0.85 时饱和度需 >0.05，亮度 0.85-0.9 时饱和度需 >0.15
        return (lightness >= 0.10f && lightness <= 0.85f && saturation > 0.05f)
                ||
                (lightness >= 0.85f && lightness <= 0.9f && saturation > 0.15f)
    }

    @JvmStatic
    fun createTempFile(parent: File?, name: String): File {
        // The id becomes the prefix and ".tmp" the suffix; Java's createTempFile adds a unique
        // part and throws if the prefix is shorter than three characters.
        return File.createTempFile("$name", ".tmp", parent)
    }

    @SuppressLint("MagicNumberError")
    private fun countSimilarPopulation(group: List<Palette.Swatch>, target: Palette.Swatch): Int {
        var result = 0
        group.forEach {
            if (isSimilarSwatch(target, it)) {
                // Every swatch is compared with the target, including the target itself.
                result += it?.population ?: 0
            }
        }
        return result
    }

    private fun isSimilarSwatch(a: Palette.Swatch, b: Palette.Swatch?): Boolean {
        if (b == null) {
            return false
        }
        //        Hue	      色相	   0°-360°	     决定颜色的基本类型（如红、蓝、绿）
        //        Saturation 饱和度	 0%-100%	 颜色的鲜艳程度（0%为灰色，100%为纯色）
        //        Lightness	 亮度	   0%-100%	 颜色的明暗程度（0%为黑色，100%为白色）
        val aHue = a.hsl[0].roundToInt()
        // Saturation and lightness are scaled to integers in 0..100, so the tolerances below are
        // in percentage points.
        val aSaturation = (a.hsl[1] * 100).roundToInt()
        val aLightness = (a.hsl[2] * 100).roundToInt()
        val bHue = b.hsl[0].roundToInt()
        val bSaturation = (b.hsl[1] * 100).roundToInt()
        val bLightness = (b.hsl[2] * 100).roundToInt()
        // Similar means hue within 10 degrees, saturation within 40 points and lightness within 30
        // points; only hue is compared with wrap-around.
        return isWithinCircularRange(aHue, bHue, 360, 10)
                && bSaturation in (aSaturation - 40)..(aSaturation + 40)
                && bLightness in (aLightness - 30)..(aLightness + 30)
    }

    // 在 0..range 的环形取值上判断 target 是否落在 value 的 margin 范围内，靠近两端时也与另一端比较
    private fun isWithinCircularRange(value: Int, target: Int, range: Int, margin: Int): Boolean {
        // With a range of 360 and a margin of 10: a value of 5 accepts 0..15 and 355..360, a value
        // of 355 accepts 345..360 and 0..5, and a value of 180 accepts 170..190. Values outside
        // 0..range match nothing, and a value of exactly 350 takes the middle branch.
        val upper = range - margin
        return when {
            value >= 0 && value < margin ->
                (target >= 0 && (value + margin) >= target) || ((value + range - margin) <= target && range >= target)

            value >= margin && value <= upper -> (target in (value - margin)..(value + margin))

            value >= upper && value <= range ->
                ((value - margin) <= target && range >= target) || (target >= 0 && (value - range + margin) >= target)

            else -> false
        }
    }

    @JvmStatic
    fun mkdirsSafely(directory: File) {
        try {
            // A failure to create the directory is only logged; the caller's next step then meets
            // the missing directory.
            FileUtils.mkdirs(directory)
        } catch (e: FileUtils.CreateDirectoryException) {
            MainColorManager.logError("创建临时文件 ${e.message} failed")
        }
    }

    @JvmStatic
    fun readFromFile(file: File): String? {
        val startT = System.currentTimeMillis()
        if (file.exists()) {
            // Returns the whole file text as stored, with no trimming or validation.
            val mainColor = file.readText()
            MainColorManager.logError("readFromFile ${file.absolutePath} ${mainColor} const: ${System.currentTimeMillis() - startT}")
            return mainColor
        } else {
            MainColorManager.logError("readFromFile ${file.absolutePath} is not exist")
            return null
        }
    }

    @JvmStatic
    fun writeToFile(mainColor: String, tempFile: File) {
        val startT = System.currentTimeMillis()
        tempFile.writeText(mainColor)
        MainColorManager.logError("主色信息写入磁盘：${tempFile.absolutePath} $mainColor const: ${System.currentTimeMillis() - startT}")
    }

}
