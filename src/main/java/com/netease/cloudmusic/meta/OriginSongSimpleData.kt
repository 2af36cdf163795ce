/*
 * Turns a possibly partial JSON object into a serializable summary of an origin song, and formats
 * its artists for display. fromJson reads each field on its own, so a missing, null or mistyped
 * field falls back to null, an empty string or an empty list instead of failing the whole parse.
 * getOriginArtistInfoText then joins at most two non-blank artist names into a localized string.
 */
package com.netease.cloudmusic.meta

import android.text.TextUtils
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.relay.api.MusicRepository
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class OriginSongSimpleData(
    val songId: Long?,
    val name: String? = "",
    val artists: List<Artist>? = ArrayList(),
    val albumMeta: Album?
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = 8196103356555271415L

        @JvmStatic
        fun fromJson(json: JSONObject?): OriginSongSimpleData? {
            if (json != null) {
                // A missing, null or non-numeric songId leaves the id null rather than aborting
                // the parse.
                val songId: Long? = if (!json.isNull("songId")) {
                    try {
                        json.getLong("songId")
                    } catch (th: JSONException) {
                        null
                    }
                } else {
                    null
                }
                val name = if (!json.isNull("name")) {
                    try {
                        json.getString("name")
                    } catch (th: JSONException) {
                        ""
                    }
                } else ""
                val artistsJsonArray = if (!json.isNull("artists")) {
                    try {
                        json.getJSONArray("artists")
                    } catch (th: JSONException) {
                        null
                    }
                } else null

                // Each array entry is parsed on its own: a non-object entry, or one whose id or
                // name has the wrong type, is skipped, while a null id or name becomes 0 or an
                // empty string. A missing artists array yields an empty list.
                val artists = artistsJsonArray?.let {
                    val res = ArrayList<Artist>()
                    for (i in 0 until it.length()) {
                        val arrItem = try {
                            it.getJSONObject(i)
                        } catch (t: JSONException) {
                            null
                        }
                        arrItem?.let { json ->
                            try {
                                val artist = Artist().apply {
                                    id = if (!json.isNull("id")) {
                                        json.getLong("id")
                                    } else 0L
                                    this.name = if (!json.isNull("name")) {
                                        json.getString("name")
                                    } else ""
                                }
                                res.add(artist)
                            } catch (th: JSONException) {
                                null
                            }
                        }
                    }
                    res
                } ?: ArrayList()

                // Only JSONException is caught here; when albumMeta is present but not an object,
                // albumJson is null and is still passed to parseAlbum.
                val album = if (!json.isNull("albumMeta")) {
                    val albumJson = try {
                        json.getJSONObject("albumMeta")
                    } catch (th: JSONException) {
                        null
                    }
                    try {
                        MusicRepository.parseAlbum(albumJson)
                    } catch (th: JSONException) {
                        null
                    }
                } else {
                    null
                }
                return OriginSongSimpleData(songId, name, artists, album)
            } else {
                return null
            }
        }
    }


    fun getOriginArtistInfoText(isPureMusic: Boolean): String {
        val artists = this.artists
        if (artists != null && artists.isNotEmpty()) {
            val ss = StringBuilder()
            var cnt = 0
            for (data in artists) {
                val str = data.name
                // 跳过名字为空的歌手
                if (str == null || TextUtils.isEmpty(str.trim())) {
                    continue
                }
                // cnt counts non-blank names: the first two are appended with a trailing slash,
                // and the third stops the loop with cnt at 3. For names A, blank, B, C the builder
                // holds "A/B/" and cnt ends at 3.
                if (++cnt < 3) {
                    ss.append(str).append("/")
                } else {
                    break
                }
            }
            if (cnt == 0) {
                return ""
            }
            // cnt above zero means at least one name was appended, so dropping the last character
            // removes only the trailing slash.
            ss.deleteCharAt(ss.length - 1)
            val text = NeteaseMusicApplication.getInstance()
                .getString(
                    if (isPureMusic) ResourceIds.originArtistPureMusicText else ResourceIds.originArtistText,
                    ss.toString()
                )
            // The suffix is added only when a third non-blank name was found, showing that names
            // were left out.
            return text + if (cnt > 2) NeteaseMusicApplication.getInstance()
                .getString(ResourceIds.moreArtistsSuffix) else ""
        }
        return ""
    }

    override fun toString(): String {
        return "OriginSongSimpleData(songId=$songId, name=$name, artists=$artists, albumMeta=$albumMeta)"
    }
}
