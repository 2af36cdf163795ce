/*
 * Holds a video item and its nested parts (base data, extension data with the song and artists,
 * author profile, audio, talk and location) as Serializable data classes that Moshi fills from
 * JSON. Constructor defaults let the Kotlin reflection adapter leave absent keys at empty values
 * instead of failing. The companion keeps one shared Moshi instance. Its array helpers turn each
 * org.json element back into a string and parse it with that instance. Its string helpers build
 * song and artist labels from an MlogSongVO.
 */
package com.netease.cloudmusic.module.playlist.meta

import android.text.TextUtils
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.podcast.detail.bean.AvatarDetail
import com.netease.cloudmusic.core.jsonbridge.adapter.NullSafeAdapterFactory as NullSafeAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException

/**
 * Nested objects default to empty instances, so a JSON object that lacks those keys still yields
 * non-null parts; categoryChar defaults to '*'.
 */
data class VideoInfo(
    val mlogBaseData: MlogBaseData? = MlogBaseData(),
    val mlogExtVO: MlogExtVO? = MlogExtVO(),
    var status: Int = 0,
    var categoryChar: Char = '*',
    var shareUrl: String? = "",
    val userProfile: UserProfile? = UserProfile(),
    var officialTags: List<String>? = null,
    var recommendText: String? = null //推荐文案
) : INoProguard, Serializable {

    companion object {
        /**
         * Pinned so Java serialization of stored instances keeps matching this class instead of
         * relying on the default computed UID.
         */
        private const val serialVersionUID = 6455012081261742609L
        /**
         * Built once and reused by every parse and write helper here; getMoshi hands the same
         * instance to other callers.
         */
        private val moshi: Moshi =
            Moshi.Builder().add(KotlinJsonAdapterFactory()).add(NullSafeAdapter).build()

        @JvmStatic
        @Throws(JSONException::class)
        fun getVideoInfoArray(jsonArray: JSONArray?): List<VideoInfo> {
            val list = mutableListOf<VideoInfo>()
            // A null or empty array gives an empty mutable list, not null, so callers can iterate
            // without checks.
            if (jsonArray == null || jsonArray.length() == 0) {
                return list
            }
            for (i in 0 until jsonArray.length()) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole array rather than skipping that entry.
                val videoJson = jsonArray.getJSONObject(i)
                if (videoJson != null) {
                    // Each element is written back to text and parsed by Moshi, so a Moshi parse
                    // error propagates to the caller.
                    val videoStr = videoJson.toString()
                    val shareSong = toCommonVideo(videoStr)
                    list.add(shareSong)
                }
            }
            return list
        }

        @JvmStatic
        @Throws(JSONException::class, IOException::class)
        fun getSearchInfoArray(jsonArray: JSONArray?): List<SearchVideoInfo> {
            val list = mutableListOf<SearchVideoInfo>()
            // Same empty-input rule as getVideoInfoArray; each element is parsed as a
            // SearchVideoInfo through fromJson.
            if (jsonArray == null || jsonArray.length() == 0) {
                return list
            }
            for (i in 0 until jsonArray.length()) {
                val videoJson = jsonArray.getJSONObject(i)
                val videoStr = videoJson.toString()
                val shareSong = fromJson(videoStr)
                list.add(shareSong)
            }
            return list
        }

        fun toCommonVideo(jsonStr: String): VideoInfo {
            val videoAdapter = moshi.adapter(VideoInfo::class.java)
            // Moshi returns null for a JSON null literal; a default VideoInfo is returned instead,
            // so the result is never null.
            return videoAdapter.fromJson(jsonStr) ?: VideoInfo()
        }

        @Throws(IOException::class)
        fun fromJson(jsonStr: String): SearchVideoInfo {
            val adapter = moshi.adapter(SearchVideoInfo::class.java)
            // As in toCommonVideo, a null parse result becomes a default SearchVideoInfo.
            return adapter.fromJson(jsonStr) ?: SearchVideoInfo()
        }

        fun toJson(obj: VideoInfo): String {
            return moshi.adapter(VideoInfo::class.java).toJson(obj)
        }


        /**
         * Skips null artists and null names and joins the rest with "/". For example, names "A",
         * null and "B" give "A/B". An empty-string name is kept, so "A", "" and "B" give "A//B".
         * Returns "" when nothing is left.
         */
        private fun getArtistNames(artists: List<MlogSongVO.Artists>): String {
            val artistList = mutableListOf<String>()
            artists.forEach {
                it?.artistName?.let { it1 -> artistList.add(it1) }
            }
            val artistStr = TextUtils.join("/", artistList)
            if (!TextUtils.isEmpty(artistStr)) {
                return artistStr
            }
            return ""
        }

        fun getMoshi(): Moshi {
            return moshi
        }

        /**
         * Prefixes the joined names with "-" so they can be appended straight after a song title,
         * e.g. "-A/B". Returns "" when songVO or its artist list is null or empty, or when no
         * artist has a name.
         */
        fun getArtistNamesWithSuffix(songVO: MlogSongVO?): String {
            songVO?.artists?.let {
                if (it.isEmpty()) {
                    return ""
                }
                val artistStr = getArtistNames(it)
                if (!TextUtils.isEmpty(artistStr)) {
                    return "-$artistStr"
                }
                return artistStr
            }
            return ""
        }

        /**
         * Builds "Title-A/B". It falls back to the title alone when there are no usable artist
         * names, and returns "" when songVO is null or the title is null or empty.
         */
        fun getSongNameWithAuthor(songVO: MlogSongVO?): String {
            val songName = songVO?.name
            if (songVO == null || songName.isNullOrEmpty()) {
                return ""
            }
            if (songVO.artists.isNullOrEmpty()) {
                return songName
            }
            val artistStr = getArtistNames(songVO.artists)
            if (TextUtils.isEmpty(artistStr)) {
                return songName
            }
            return "$songName-$artistStr"
        }

        fun getSongName(songVO: MlogSongVO?): String {
            val songName = songVO?.name
            // Turns a null or empty title into "", so callers always get a non-null string.
            if (songName.isNullOrEmpty()) {
                return ""
            }
            return songName
        }
    }

    data class UserProfile(
        val userId: Long = 0L,
        val nickname: String? = "",
        val avatarUrl: String? = "",
        val userType: String? = "",
        val avatarDetail: AvatarDetail? = AvatarDetail()
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID = -240019814249823114L
        }
    }
    data class ShareArtists(
        val id: Long = 0,
        val img1v1Url: String? = "",
        val name: String? = ""
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID = -8842421011384298605L
        }
    }
    /**
     * Song attached to a video. Artists is a mutable list whose entries may lack names; the name
     * helpers above skip those entries.
     */
    data class MlogSongVO(
        val id: Long = 0L,
        val coverUrl: String? = "",
        val duration: Long = 0L,
        val name: String? = "",
        val startTime: Long? = 0,
        val endTime: Long? = 0,
        val artists: MutableList<Artists>? = mutableListOf(),
        val albumName: String? = "",
        val isLiked: Boolean? = false
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID = 6593910498354035430L
        }

        data class Artists(
            val artistName: String? = "",
            val artistId: String? = ""
        ) : INoProguard, Serializable {

            companion object {
                private const val serialVersionUID = -5165404478512366338L
            }
        }
    }

    /**
     * Counters and flags shown with the video; canCollect defaults to true when the key is absent,
     * while the other fields default to zero or empty values.
     */
    data class MlogExtVO(
        val likedCount: Long? = 0,
        val commentCount: Long? = 0,
        val strongPushMark: String? = "",
        val strongPushIcon: String? = "",
        val song: MlogSongVO? = MlogSongVO(),
        val canCollect: Boolean? = true,
        val artistName: String? = "",
        val artists: MutableList<ShareArtists>? = mutableListOf(),
        val playCount: Long? = 0,
        val specialTag: String? = "",
        val channelTag: String? = "",
        val videoStartPlayTime: Double? = 0.0
    ) : INoProguard, Serializable {

        companion object {
            private const val serialVersionUID = -8488445863116705908L
        }

    }

    /**
     * Core video data. Cover size and color and the durations default to 0; audio, talk and
     * location default to empty objects.
     */
    data class MlogBaseData(
        val id: String? = "",
        val type: Int = 0,
        val text: String? = "",
        val pubTime: Long = 0,
        val coverUrl: String? = "",
        val coverHeight: Int = 0,
        val coverWidth: Int = 0,
        val coverColor: Long = 0,
        val coverDynamicUrl: String? = "",
        val duration: Long = 0,
        val audioDTO: AudioDTO? = AudioDTO(),
        val talk: Talk? = Talk(),
        val mlogLocationDTO: MlogLocationDTO? = MlogLocationDTO()
    ) : INoProguard, Serializable {

        companion object {
            private const val serialVersionUID = -3108869500915609431L
        }

    }

    data class AudioDTO(
        val audioKey: String? = "",
        val duration: Long = 0
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID = -4854785426497112700L
        }
    }

    data class Talk(
        val talkId: Long = 0,
        val talkName: String? = ""
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID = 6197318581114377285L
        }
    }

    /**
     * Location of the post; lon and lat are stored as Long and default to 0.
     */
    data class MlogLocationDTO(
        val cityCode: String? = "",
        val cityName: String? = "",
        val lon: Long = 0,
        val lat: Long = 0,
        val poiId: String? = "",
        val poiName: String? = ""
    ) : INoProguard, Serializable {

        companion object {
            private const val serialVersionUID = -6166319842013150284L
        }
    }

}
