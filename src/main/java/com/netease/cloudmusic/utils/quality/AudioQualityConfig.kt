/*
 * Gives the virtual bitrates of the audio quality items in the main app custom config entry
 * "play#audioQualitySearchList". That entry is read as a JSON array, turned into a string and
 * parsed into AudioQualityItem objects.
 */
package com.netease.cloudmusic.utils.quality

import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.JsonUtils

import java.io.Serializable

object AudioQualityConfig {

    /**
     * One parsed entry; equality and hashCode both use audioQuality and virtualBitrate.
     */
    class AudioQualityItem : Serializable {

        private var audioQuality: String? = null

        var virtualBitrate = 0

        companion object {
            private const val serialVersionUID = -121L
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AudioQualityItem) {
                return false
            }
            return audioQuality == other.audioQuality &&
                    virtualBitrate == other.virtualBitrate
        }

        override fun hashCode(): Int {
            var result = audioQuality?.hashCode() ?: 0
            // A null audioQuality contributes 0, so two items with a null quality and the same
            // bitrate hash alike.
            result = result * 31 + virtualBitrate
            return result
        }

        override fun toString(): String {
            return "AudioQualityItem(audioQuality=$audioQuality, virtualBitrate=$virtualBitrate)"
        }

    }

    private fun loadQualityItems(): List<AudioQualityItem> {
        // When there is no config service or no result, an empty array is used, which leads to the
        // QualityHelper fallback below.
        val listJson = ServiceFacade.get(ICustomConfig::class.java)?.getMainAppCustomConfig(
            JSONArray(), "play#audioQualitySearchList"
        ) as JSONArray? ?: JSONArray()

        return JsonUtils.parseArray<AudioQualityItem>(listJson.toString(), AudioQualityItem::class.java)
    }

    fun getVirtualBitrates(): List<Int> {
        val list = loadQualityItems()
        // An empty list yields every level from QualityHelper instead of nothing. Otherwise the
        // bitrates keep the config's order, duplicates included.
        return if (list.isEmpty()) {
            QualityHelper.getAllLevels()
        } else {
            list.map { it.virtualBitrate }
        }
    }

}
