/*
 * Serializable podcast radio entry with a name, picture URL and description, each defaulting to an
 * empty string.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Radio(
    val name: String = "",
    val picUrl: String = "",
    val desc: String = ""
) : Serializable, INoProguard {
    companion object {
        /**
         * Fixes the serialized form's version so instances stay readable while this value is
         * unchanged.
         */
        private const val serialVersionUID = 343540218077672746L
    }
}
