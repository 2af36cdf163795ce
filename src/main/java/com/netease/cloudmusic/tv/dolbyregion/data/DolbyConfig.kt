/*
 * Holds four optional text settings for a Dolby region block, all nullable and mutable, so an
 * instance can start empty and be filled field by field.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbyConfig(
    var style: String? = null,
    var cat: String? = null,
    var positionCode: String? = null,
    var title: String? = null,
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed id keeps Java serialization stable, and changing it stops earlier saved
         * instances from being read.
         */
        private const val serialVersionUID: Long = -90000082
    }
}
