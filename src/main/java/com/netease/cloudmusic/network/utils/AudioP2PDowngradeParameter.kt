/*
 * Holds a P2P downgrade switch plus per-group downgrade configurations, and builds them from a
 * fastjson object. parse reads the key "enable" as the switch. Every other key is taken as a group
 * name, and its value is turned back into text and read with the Moshi adapter.
 */
package com.netease.cloudmusic.network.utils

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * P2P分组降级策略配置
 */
@SuppressLint("NoCommentError")
@JsonClass(generateAdapter = true)
data class AudioP2PDowngradeParameter(
    @JvmField
    val enable: Boolean = false,
    @JvmField
    val mapGroupConfig: Map<String, AudioDowngradeGroupConfiguration> = emptyMap()
) : INoProguard {

    companion object {
        @JvmStatic
        fun parse(jsonObject: JSONObject): AudioP2PDowngradeParameter {
            val keys = jsonObject.keys
            val map = hashMapOf<String, AudioDowngradeGroupConfiguration>()
            var enable = false
            keys.forEach { key ->
                if (key == "enable") {
                    // If reading the boolean throws, the switch stays off.
                    enable = try {
                        jsonObject.getBoolean(key)
                    } catch (e: Throwable) {
                        false
                    }
                } else {
                    // return@forEach only skips this null-valued key and goes on to the next one.
                    val obj = jsonObject[key] ?: return@forEach
                    val config = try {
                        MoshiProvider.getMoshi().adapter(AudioDowngradeGroupConfiguration::class.java)
                            .fromJson(obj.toString())
                    } catch (e: Throwable) {
                        null
                    }
                    config?.let {
                        map[key] = it
                    }
                }
            }

            return AudioP2PDowngradeParameter(enable, map)
        }
    }
}
