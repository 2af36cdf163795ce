/*
 * Maps integer audio quality codes and bitrates to display names, keys, icons, labels and stored
 * play and download settings, using the application's resources. Fixed codes from 1999000 to
 * 4999000 are matched exactly before bitrate thresholds classify the rest, so branch order decides
 * each result. The play and download preferences store values from the audioQualityValue array,
 * and qualityToBitrate and pickQualityValue translate between that array and bitrates by position.
 * Sorting first folds each bitrate into a standard code with toStandardBitrate, then ranks it
 * against the configured virtual bitrate order.
 */
package com.netease.cloudmusic.utils.quality

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Pair
import androidx.appcompat.content.res.AppCompatResources
import com.netease.cloudmusic.R
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.QualityUtils
import kotlin.jvm.JvmStatic

object QualityHelper {
    private val premiumLevels = listOf(4999000, 3999000, 1999000)
    private val dolbyLevels = listOf(2999000)
    /**
     * Returned as-is by getAllLevels, in this listed order rather than sorted by value.
     */
    private val allLevels = listOf(4999000, 4099000, 2999000, 3999000, 1999000)
    /**
     * Appended after the configured virtual bitrates in sortByQuality, so these codes rank below
     * any bitrate that the config lists.
     */
    private val downloadLevels = listOf(999000, 320000, 128000)

    // Returns the level key and its display name.
    private fun buildLevelEntry(quality: Int): Array<String> = when {
        // Exact codes are tested before the thresholds, because otherwise 1999000 would fall into
        // the >= 400000 branch. For example, 500000 gives lossless, 192000 gives higher and 100000
        // gives standard.
        quality == 3999000 -> arrayOf("jyeffect", ApplicationWrapper.getInstance().getResources().getString(R.string.audioJyEffect))
        quality == 4099000 -> arrayOf("sky", ApplicationWrapper.getInstance().getResources().getString(R.string.audioImmerse))
        quality == 4999000 -> arrayOf("jymaster", ApplicationWrapper.getInstance().getResources().getString(R.string.audioJyMaster))
        quality == 2999000 -> arrayOf("dolby", ApplicationWrapper.getInstance().getResources().getString(R.string.audioDolby))
        quality == 1999000 -> arrayOf("hires", ApplicationWrapper.getInstance().getResources().getString(R.string.audioHires))
        quality >= 400000 -> arrayOf("lossless", ApplicationWrapper.getInstance().getResources().getString(R.string.audioLossless))
        quality >= 250000 -> arrayOf("exhigh", ApplicationWrapper.getInstance().getResources().getString(R.string.audioExhigh))
        quality >= 160000 -> arrayOf("higher", ApplicationWrapper.getInstance().getResources().getString(R.string.audioStandard))
        else -> arrayOf("standard", ApplicationWrapper.getInstance().getResources().getString(R.string.audioStandard))
    }

    // Returns the level key and its short description.
    private fun buildLevelDescEntry(quality: Int): Array<String> = when {
        // Same order as buildLevelEntry, plus two differences: 512000 is matched exactly before
        // the lossless threshold, and any value at or below 64000 gets its own 64aac key. For
        // example, 64000 gives 64aac and 64001 gives standard.
        quality == 3999000 -> arrayOf("jyeffect", ApplicationWrapper.getInstance().getResources().getString(R.string.qualityJyEffect))
        quality == 4099000 -> arrayOf("sky", ApplicationWrapper.getInstance().getResources().getString(R.string.qualityImmerseEffect))
        quality == 4999000 -> arrayOf("jymaster", ApplicationWrapper.getInstance().getResources().getString(R.string.qualityJyMaster))
        quality == 2999000 -> arrayOf("dolby", ApplicationWrapper.getInstance().getResources().getString(R.string.qe_dolby_short))
        quality == 1999000 -> arrayOf("hires", ApplicationWrapper.getInstance().getResources().getString(R.string.hiresQualityNodesc))
        // Uses a literal label instead of a string resource, so this text does not change with the
        // locale.
        quality == 512000 -> arrayOf("ksmerge", "K歌")
        quality >= 400000 -> arrayOf("lossless", ApplicationWrapper.getInstance().getResources().getString(R.string.losslessQualityNodesc))
        quality >= 250000 -> arrayOf("exhigh", ApplicationWrapper.getInstance().getResources().getString(R.string.higherQualityNodesc))
        quality >= 160000 -> arrayOf("higher", ApplicationWrapper.getInstance().getResources().getString(R.string.normalQualityNodesc))
        quality > 64000 -> arrayOf("standard", ApplicationWrapper.getInstance().getResources().getString(R.string.normalQualityNodesc))
        else -> arrayOf("64aac", ApplicationWrapper.getInstance().getResources().getString(R.string.fluentQualityNodesc))
    }

    /**
     * Checks run in priority order and the first true one picks the icon, so a song with both
     * Dolby and hi-res gets the Dolby icon. Returns null when no check applies. The context
     * defaults to the application instance.
     */
    fun getQualityIcon(music: MusicInfo, context: Context = ApplicationWrapper.getInstance()): Drawable? {
        return when {
            music.hasDolby() -> AppCompatResources.getDrawable(context, R.drawable.icQualityDolby)
            music.hasJyMaster() -> AppCompatResources.getDrawable(context, R.drawable.icQualityJyMaster)
            music.hasImmersive() -> AppCompatResources.getDrawable(context, R.drawable.icQualityImmersive)
            music.hasJyEffect() -> AppCompatResources.getDrawable(context, R.drawable.icQualityJyEffect)
            music.sp.hasHires() -> AppCompatResources.getDrawable(context, R.drawable.icQualityHires)
            music.sp.hasSQ() -> AppCompatResources.getDrawable(context, R.drawable.icQualitySq)
            else -> null
        }
    }

    /**
     * Delegates to QualityUtils with false as the third argument; getPlayBitrate routes the stored
     * play quality through here.
     */
    private fun adjustBitrate(level: Int, music: MusicInfo?): Int = QualityUtils.getPlayQualityChecked(level, music, false)

    /**
     * Compares with the string resource resolved at call time, so the result follows the current
     * locale's text.
     */
    fun CharSequence.isJyMasterText(): Boolean = this == ApplicationWrapper.getInstance().getResources().getString(R.string.audioJyMaster)

    fun sortByQuality(levels: Set<Pair<Int, String>>): Set<Pair<Int, String>> {
        // An empty set is returned as it is, without building the comparator.
        if (levels.isEmpty()) return levels
        val copy = levels.toSet()
        val priorityList = AudioQualityConfig.getVirtualBitrates()
        val combined = ArrayList<Int>()
        // The ranking order is the virtual bitrates from AudioQualityConfig followed by
        // downloadLevels; a code that appears in both lists ranks at its first position.
        combined.addAll(priorityList)
        combined.addAll(downloadLevels)
        // The sorted set uses the comparator for equality, so two pairs whose bitrates map to the
        // same standard code collapse into one. A bitrate absent from the list gets index -1 and
        // sorts before every listed one.
        return copy.toSortedSet(BitrateComparator(combined))
    }

    /**
     * Inverse of pickQualityValue. The branches compare levelIndex with the array entries in
     * order, so the first matching position decides the bitrate, and a value with no match gives
     * 0. The array needs ten entries unless an earlier entry matches, or reading it throws.
     */
    fun qualityToBitrate(levelIndex: Int): Int {
        val qualities = getQualityValues()
        return when (levelIndex) {
            qualities[0] -> 0
            qualities[1] -> 128000
            qualities[2] -> 192000
            qualities[3] -> 320000
            qualities[4] -> 999000
            qualities[5] -> 1999000
            qualities[6] -> 2999000
            qualities[7] -> 3999000
            qualities[8] -> 4999000
            qualities[9] -> 4099000
            else -> 0
        }
    }

    /**
     * Returns the caller's array entry at the position that belongs to the bitrate. The array must
     * reach that index, and any unlisted bitrate gives 0 instead of an array entry.
     */
    fun pickQualityValue(level: Int, qualities: IntArray): Int = when (level) {
        0 -> qualities[0]
        128000 -> qualities[1]
        192000 -> qualities[2]
        320000 -> qualities[3]
        999000 -> qualities[4]
        1999000 -> qualities[5]
        2999000 -> qualities[6]
        3999000 -> qualities[7]
        4999000 -> qualities[8]
        4099000 -> qualities[9]
        else -> 0
    }

    /**
     * Labels build up by threshold on the song's max bitrate. For example, 999000 yields standard,
     * high and lossless. Hi-res is added only when the max equals 1999000 exactly, so a larger max
     * gets no hi-res label. Below 128000 the array is empty.
     */
    fun getQualityLabels(context: Context, music: MusicInfo): Array<CharSequence> {
        val labels = ArrayList<CharSequence>(5)
        val sp = music.sp
        val max = sp.getMaxbr()
        if (max >= 128000) labels.add(context.getString(R.string.qualityLabelStandard))
        if (max >= 320000) labels.add(context.getString(R.string.qualityLabelHigh))
        if (max >= 999000) labels.add(context.getString(R.string.qualityLabelLossless))
        if (max == 1999000) labels.add(context.getString(R.string.qualityLabelHires))
        return labels.toTypedArray()
    }

    fun getLevelName(level: Int): String = buildLevelEntry(level)[1]

    fun getLevelKey(level: Int): String = buildLevelEntry(level)[0]

    fun getLevelCode(level: Int): String = buildLevelDescEntry(level)[0]

    fun getQualityValues(): IntArray = ApplicationWrapper.getInstance().getResources().getIntArray(R.array.audioQualityValue)

    /**
     * getDownloadBitrate reads this array by the same index it finds in audioQualityValue, so the
     * two arrays must line up position by position.
     */
    fun getBitrateValues(): IntArray = ApplicationWrapper.getInstance().getResources().getIntArray(R.array.audioBitrateValue)

    fun getDownloadQualityValues(): IntArray = ApplicationWrapper.getInstance().getResources().getIntArray(R.array.downloadAudioQualityValue)

    fun getDownloadQuality(): Int {
        val qualities = getQualityValues()
        // The default is the fourth entry. A stored value equal to the third entry is replaced by
        // the second, so the third is never returned.
        val defaultValue = qualities[3]
        var quality = CommonPreferenceUtils.getDefaultPreferences().getInt("downloadQuality", defaultValue)
        if (quality == qualities[2]) quality = qualities[1]
        return quality
    }

    fun getDownloadBitrate(): Int {
        val quality = getDownloadQuality()
        val qualities = getQualityValues()
        val bitrates = getBitrateValues()
        // The scan starts at index 1, so a quality equal only to the first entry falls through to
        // the fourth bitrate. The same fallback covers a value that is found nowhere.
        for (i in 1..<qualities.size) {
            if (qualities[i] == quality) return bitrates[i]
        }
        return bitrates[3]
    }

    fun getPlayQuality(): Int {
        val qualities = getQualityValues()
        val defaultValue = qualities[0]
        val quality = CommonPreferenceUtils.getDefaultPreferences().getInt("playQuality", defaultValue)
        // The default is the first entry, and a stored third entry is also read back as the first,
        // so isDefaultPlayQuality is true in both cases.
        return if (quality == qualities[2]) defaultValue else quality
    }

    fun getPlayBitrate(music: MusicInfo?): Int = adjustBitrate(getPlayQuality(), music)

    /** The forms the play service calls: the level name of a bitrate, the bitrate to play a song at. */
    fun getQualityName(bitrate: Int): String = getLevelName(bitrate)

    fun getTargetBitrate(music: MusicInfo): Int = getPlayBitrate(music)

    /**
     * Takes a level from 2 to 10; every other value, including 0 and 1, gives the auto text.
     */
    fun getQualityText(level: Int): String = when (level) {
        2 -> ApplicationWrapper.getInstance().getResources().getString(R.string.quality128)
        3 -> ApplicationWrapper.getInstance().getResources().getString(R.string.quality192)
        4 -> ApplicationWrapper.getInstance().getResources().getString(R.string.quality320)
        5 -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualitySQ)
        6 -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualityHires)
        7 -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualityDolbyNodesc)
        8 -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualityJyMaster)
        9 -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualityJyEffect)
        10 -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualityImmerseEffect)
        else -> ApplicationWrapper.getInstance().getResources().getString(R.string.qualityAuto)
    }

    fun getAllLevels(): List<Int> = allLevels

    /**
     * Tests only the single bit 0x4000 and ignores every other bit of the flag.
     */
    fun hasPrivilegeFlag(flag: Int): Boolean = (flag and 0x4000) != 0

    fun isDefaultPlayQuality(): Boolean = getPlayQuality() == getQualityValues()[0]

    fun CharSequence.isDolbyText(): Boolean = this == ApplicationWrapper.getInstance().getResources().getString(R.string.audioDolby)

    fun CharSequence.isImmerseText(): Boolean = this == ApplicationWrapper.getInstance().getResources().getString(R.string.audioImmerse)

    fun CharSequence.isJyEffectText(): Boolean = this == ApplicationWrapper.getInstance().getResources().getString(R.string.audioJyEffect)

    /** The same checks in the call form the player controller uses. */
    @JvmName("isDolbyTextOf")
    fun isDolbyText(text: CharSequence?): Boolean = text?.isDolbyText() == true

    /**
     * Null text gives false. The JvmName keeps this JVM signature apart from the extension
     * function of the same name, which would otherwise compile to the same method on the object.
     */
    @JvmName("isImmerseTextOf")
    fun isImmerseText(text: CharSequence?): Boolean = text?.isImmerseText() == true

    @JvmName("isJyEffectTextOf")
    fun isJyEffectText(text: CharSequence?): Boolean = text?.isJyEffectText() == true

    @JvmName("isJyMasterTextOf")
    fun isJyMasterText(text: CharSequence?): Boolean = text?.isJyMasterText() == true

    /**
     * Maps three codes down: 128000 to 96000, 192000 to 160000 and 320000 to 256000. Every other
     * value comes back unchanged, listed or not. JvmStatic exposes the function to Java as a
     * static method.
     */
    @JvmStatic
    fun normalizeBitrate(bitrate: Int): Int = when (bitrate) {
        64000 -> 64000
        128000 -> 96000
        192000 -> 160000
        320000 -> 256000
        999000 -> 999000
        1999000 -> 1999000
        2999000 -> 2999000
        3999000 -> 3999000
        4099000 -> 4099000
        4999000 -> 4999000
        else -> bitrate
    }

    /**
     * The special codes pass through, and anything else is bucketed. For example, 500000 gives
     * 999000, 300000 gives 320000, and 192000 or 0 gives 128000. The boundaries are 400000 and
     * 250000, inclusive.
     */
    fun toStandardBitrate(bitrate: Int): Int = when (bitrate) {
        3999000 -> 3999000
        4999000 -> 4999000
        2999000 -> 2999000
        4099000 -> 4099000
        1999000 -> 1999000
        else -> if (bitrate >= 400000) {
            999000
        } else if (bitrate < 400000 && bitrate >= 250000) {
            320000
        } else {
            128000
        }
    }

    // Orders pairs by the position of their standard bitrate in the given list.
    private class BitrateComparator(private val order: ArrayList<Int>) : Comparator<Pair<Int, String>> {
        /**
         * Both sides go through toStandardBitrate before the lookup, so 192000 and 128000 rank at
         * the same position as 128000.
         */
        override fun compare(a: Pair<Int, String>, b: Pair<Int, String>): Int {
            val first = a.first
            val second = b.first
            val normalizedFirst = toStandardBitrate(first)
            val normalizedSecond = toStandardBitrate(second)
            return order.indexOf(normalizedFirst).compareTo(order.indexOf(normalizedSecond))
        }
    }
}
