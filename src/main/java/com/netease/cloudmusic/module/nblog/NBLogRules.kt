/*
 * Holds config-driven switches and limits for local logging: an enabled flag, the megabyte limit
 * LocalLogHelper checks before uploading off Wi-Fi, keyword checks on log text, and per-level
 * NbLogConfig values for LogDispatcher. Every lookup goes through getConfig, which returns the
 * supplied default if ICustomConfig throws. Keyword lists are fetched and parsed on first use and
 * then cached. LogConfigProvider reads a level-to-megabytes map at construction and turns each
 * level's size into byte values.
 */
package com.netease.cloudmusic.module.nblog

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.log.nblog.NbLogConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.squareup.moshi.Types

object NBLogRules {

    /**
     * Each list holds one slot, set to null in init, which containsKeyword uses as a lazily filled
     * cache for a parsed keyword list.
     */
    private val keywords = mutableListOf<List<String>?>()
    private val blockKeywords = mutableListOf<List<String>?>()
    private val reportKeywords = mutableListOf<List<String>?>()

    /**
     * The slot must exist before containsKeyword runs, because that method reads and writes index
     * 0.
     */
    init {
        keywords.add(null)
        blockKeywords.add(null)
        reportKeywords.add(null)
    }

    @JvmStatic
    fun isEnabled(): Boolean = try {
        getConfig("", true)
    } catch (e: Throwable) {
        true
    }

    @JvmStatic
    fun getMaxCount(): Int = try {
        getConfig("", 5)
    } catch (e: Throwable) {
        5
    }

    @JvmStatic
    fun <T> getConfig(key: String, defaultValue: T): T {
        return try {
            ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig("", defaultValue, key)
        } catch (e: Throwable) {
            e.printStackTrace()
            defaultValue
        }
    }

    @JvmStatic
    private fun containsKeyword(text: String, key: String, defKey: String, target: MutableList<List<String>?>): Boolean {
        try {
            // The config is fetched and parsed only while the slot is null. A null config, a null
            // parse result or a parse exception leaves the slot null, so the next call tries
            // again.
            if (target[0] == null) {
                target[0] = getConfig<String>(key, defKey)?.let { JSON.parseObject(it, object : TypeReference<ArrayList<String>>() {}) }
            }
            target[0]?.also {
                it.forEach { keyword ->
                    if (text.indexOf(keyword) != -1) {
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Reached when no keyword matched, the list could not be loaded, or the lookup threw.
        return false
    }

    /**
     * A null text counts as blocked without consulting the keyword list.
     */
    @JvmStatic
    fun isBlocked(text: String?): Boolean = text == null || containsKeyword(text, "", "", blockKeywords)

    /**
     * A null text counts as reportable without consulting the keyword list.
     */
    @JvmStatic
    fun isReportable(text: String?): Boolean = text == null || containsKeyword(text, "", "", reportKeywords)

    @JvmStatic
    val isUploadAllowed: Boolean = true

    /**
     * Supplies LogDispatcher with NbLogConfig values per level. The size map lives in the
     * companion, so each new provider re-reads the config and replaces the shared map.
     */
    class LogConfigProvider : LogDispatcher.LogListener {

        companion object {
            private var sizeByLevel: Map<String, Int>? = null

            /**
             * Map keys are level numbers as strings, so level 3 is looked up as "3"; a missing map
             * or key yields the fallback.
             */
            private fun lookupLevelSize(level: Int, fallback: Int): Int {
                val sizeMb = sizeByLevel?.get(level.toString())
                return sizeMb ?: fallback
            }

            /**
             * Converts megabytes to bytes, subtracts a 2 MB reserve and clamps at 0. For example,
             * 6 MB gives 6291456 - 2097152 = 4194304, while 1 or 2 MB gives 0.
             */
            private fun toBytesMinusReserve(sizeMb: Int): Long {
                if (sizeMb <= 0) {
                    return 0L
                }
                // Multiplying by a Long first keeps the arithmetic in Long, so large megabyte
                // values do not overflow Int.
                val bytes = sizeMb * 1024L * 1024L
                val reserve = 2L * 1024L * 1024L
                val value = bytes - reserve
                return if (value > 0L) value else 0L
            }
        }

        /**
         * An empty config string leaves sizeByLevel null, so every level uses its fallback;
         * malformed JSON makes fromJson throw out of this init block.
         */
        init {
            val jsonStr = getConfig("", "")
            // Int::class.javaObjectType yields java.lang.Integer, because generic map values must
            // be boxed.
            val type = Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType)
            val adapter = MoshiProvider.buildMoshi(null, true).adapter<Map<String, Int>>(type)
            sizeByLevel = if (jsonStr.isEmpty()) null else adapter.fromJson(jsonStr)
        }

        /**
         * Every level starts from the same base values, and only the interval differs by level.
         * For example, level 3 with no config gets 40 MB, giving 41943040 - 2097152 = 39845888.
         */
        override fun getLevelConfig(level: Int): NbLogConfig {
            val config = NbLogConfig()
            // Base values: file size 2097152, file count 20971520, interval 0 and retention 7 * 24
            // * 60 * 60 = 604800.
            config.setFileSize(2 * 1024 * 1024L)
            config.setFileCount(20 * 1024 * 1024L)
            config.setInterval(0L)
            config.setRetention(7 * 24 * 60 * 60L)

            // Levels without a branch, such as 11, keep interval 0; levels 15, 5 and 100 also get
            // 0 unless the config supplies more than 2 MB.
            when (level) {
                15 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(15, 0)))
                }

                14 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(14, 6)))
                }

                13 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(13, 6)))
                }

                12 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(12, 6)))
                }

                10 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(10, 4)))
                }

                9 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(9, 4)))
                }

                8 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(8, 4)))
                }

                7 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(7, 4)))
                }

                6 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(6, 4)))
                }

                5 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(5, 0)))
                }

                4 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(4, 6)))
                }

                3 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(3, 40)))
                }

                2 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(2, 8)))
                }

                1 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(1, 76)))
                }

                100 -> {
                    config.setInterval(toBytesMinusReserve(lookupLevelSize(100, 0)))
                }

                else -> config.setInterval(0)
            }
            return config
        }

        /**
         * Fixed values not read from config: file count 10 * 2 MB = 20971520, and interval
         * toBytesMinusReserve(34) = 35651584 - 2097152 = 33554432.
         */
        override fun getDefaultConfig(): NbLogConfig = NbLogConfig().apply {
            setFileSize(2 * 1024 * 1024L)
            setFileCount(10 * 2 * 1024 * 1024L)
            setInterval(toBytesMinusReserve(34))
            setRetention(7 * 24 * 60 * 60L)

        }
    }
}
