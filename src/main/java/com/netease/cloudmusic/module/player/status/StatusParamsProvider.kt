/*
 * Builds the parameter map that the playback cache strategy reads. It starts from the status
 * store's map, overwrites the network label and the current time, and fills defaults for progress
 * and buffering values that were never recorded. It then forces four flags to fixed values. If the
 * store hands back its live map, as StatusRecordStore does, every write here also lands in the
 * store.
 */
package com.netease.cloudmusic.module.player.status

import com.netease.cloudmusic.module.player.status.store.StrategyCache
import com.netease.cloudmusic.player.base.strategy.cache2.PlaybackCache
import com.netease.cloudmusic.utils.DeviceInfoUtils
import java.util.concurrent.ConcurrentHashMap

class StatusParamsProvider(private val record: StrategyCache) :
    PlaybackCache {
    /**
     * Any type name missing from this table falls back to "offline" where the table is read.
     */
    private val networkTypeLabels: Map<String, String> = mutableMapOf(
        "2g" to "cellular",
        "3g" to "cellular",
        "4g" to "cellular",
        "5g" to "cellular",
        "wifi" to "wifi",
        "null" to "offline"
    )

    override fun getCache(): ConcurrentHashMap<String, Any> {
        val statusRecords: ConcurrentHashMap<String, Any> = record.getAll()

        statusRecords.put("netStatus", networkTypeLabels[DeviceInfoUtils.getNetworkTypeName()] ?: "offline")
        val intervalEndTime: Long = System.currentTimeMillis()
        statusRecords.put("time", intervalEndTime) //当前时间
        // "time" and "date" get the same millisecond value.
        statusRecords.put("date", intervalEndTime)

        // These four defaults apply only when the key is absent, so recorded values take priority.
        if (!statusRecords.containsKey("progress")) {
            statusRecords.put("progress", 0f)
        }
        if (!statusRecords.containsKey("bufferPercent")) {
            statusRecords.put("bufferPercent", 0)
        }
        if (!statusRecords.containsKey("availableBuffering")) {
            statusRecords.put("availableBuffering", 0L)
        }
        if (!statusRecords.containsKey("backStatus")) {
            statusRecords.put("backStatus", true)
        }
        // These four keys are overwritten on every call, whatever the store held before.
        statusRecords.put("inPlaylist", true)
        statusRecords.put("isActiveSong", false)
        statusRecords.put("netQuality", 0)
        statusRecords.put("isPreload", false)

        return statusRecords
    }

    /**
     * Both id mappings return 0 for every input.
     */
    override fun toOnlineId(id: Long): Long {
        return 0
    }

    override fun toOfflineId(id: Long): Long {
        return 0
    }
}
