/*
 * Describes one tab that a Moshi-generated adapter parses, where nodes nests child tabs of the
 * same type to form a tree.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Tab(
    val name: String = "",
    val icon: String = "",
    val tabCode: String = "",
    val pageCode: String = "",
    val selected: Boolean = false,
    val nodes: List<Tab>? = null,
    val iconDetail: IconDetail? = null,
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java-serialized tabs readable after compatible class
         * changes.
         */
        private const val serialVersionUID: Long = -90000116L
    }
}
