/*
 * Holds a voice icon's type, value and color, read from a JSON string with the adapter from
 * MoshiProvider.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.retrofit.MoshiProvider

import java.io.Serializable

data class VoiceIconInfo(
    val type: String?,
    val value: String?,
    val color: String?,
) : Serializable, INoProguard {

    companion object {

        private const val serialVersionUID = -6682147056246485136L

        @JvmStatic
        fun parse(json: String?): VoiceIconInfo? {
            // A null string returns null without calling Moshi, while malformed JSON makes
            // fromJson throw.
            return json?.let {
                MoshiProvider.moshi().adapter(VoiceIconInfo::class.java).fromJson(it)
            }
        }
    }}
