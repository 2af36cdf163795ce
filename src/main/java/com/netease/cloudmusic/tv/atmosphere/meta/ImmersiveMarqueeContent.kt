/*
 * Holds one marquee item's material id, URL, version and text; every field is nullable, mutable
 * and serializable.
 */
package com.netease.cloudmusic.tv.atmosphere.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ImmersiveMarqueeContent(
    var materialId: String? = null,
    var materialUrl: String? = null,
    var materialVer: String? = null,
    var materialText: String? = null,
) : INoProguard, Serializable {
    companion object {
        /**
         * Fixes the serialization version so the stored form keeps matching this class.
         */
        private const val serialVersionUID = -90005260L
    }
}
