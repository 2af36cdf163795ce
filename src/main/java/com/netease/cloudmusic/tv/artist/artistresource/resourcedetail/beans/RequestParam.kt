/*
 * Carries optional request fields for a resource query and turns them into a JSON object string,
 * writing only the fields that are not null.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.artist.common.bean.Page
import java.io.Serializable
import org.json.JSONObject

data class RequestParam(
    val albumId: String? = null,

    val artistId: String? = null,

    val page: Page? = null,

    val resourceIds: List<String>? = null,

    val resourceType: String? = null,

    val userId: Int? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -94193716L
    }

    fun toJsonString(): String {
        val jsonObject = JSONObject()
        albumId?.let { jsonObject.put("albumId", it) }
        artistId?.let { jsonObject.put("artistId", it) }
        page?.let {
            // The page is written as a nested object holding cursor, more, size and total, so a
            // parameter with only artistId and page set yields exactly those two top-level keys.
            jsonObject.put("page", JSONObject().apply {
                put("cursor", it.cursor)
                put("more", it.more)
                put("size", it.size)
                put("total", it.total)
            })
        }
        resourceIds?.let { jsonObject.put("resourceIds", it) }
        resourceType?.let { jsonObject.put("resourceType", it) }
        userId?.let { jsonObject.put("userId", it) }
        return jsonObject.toString()
    }
}
