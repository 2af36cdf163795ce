/*
 * Fetches songs from the "v1/radio/get" request in SIMILAR mode and tags each result with a
 * PlayExtraInfo describing its source. It also reads and removes song lists cached in shared
 * preferences under keys built from source ids and type, and builds log and display text for
 * sources. Source types 280 and 281 pair with the type names "song" and "artist" through typeName,
 * sourceTypeOf and getLogName, and isSimilarType accepts only those two. Content types 6, 16 and
 * 17 form a separate group.
 */
package com.netease.cloudmusic.module.player.fmlike

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.StringUtils
import org.json.JSONObject

fun removeCache(sourceIds: String?, sourceType: Int?) {
    // If both arguments are null, only the bare key is removed; if just one is null, buildCacheKey
    // returns null and nothing is removed.
    if (sourceIds == null && sourceType == null) {
        preferences.edit().remove("FM_LIKE_CACHE_MUSICS").apply()
        return
    }

    val cacheKey = buildCacheKey(sourceIds, sourceType)
    if (cacheKey != null) {
        preferences.edit().remove(cacheKey).apply()
    }
}

/**
 * Builds a bracketed debug label: types 280 and 281 show the name and ids, while any other type
 * shows its type, its ids and the text from buildSourceName.
 */
fun describeSource(info: PlayExtraInfo?): String {
    info ?: return "【空的PlayExtraInfo】"
    val sourceIds = info.fmLikeSourceIds
    val sourceType = info.sourceType
    val fmLikeSourceName = info.fmLikeSourceName
    return "【${
        when (sourceType) {
            280 -> "相似歌曲·$fmLikeSourceName($sourceIds)"
            281 -> "相似艺人·$fmLikeSourceName($sourceIds)"
            else -> "不是相似源($sourceType/$sourceIds): ${buildSourceName(info)}"
        }
    }】"
}

fun getCachedMusics(sourceIds: String?, sourceType: Int?): List<MusicInfo>? {
    val cacheKey = buildCacheKey(sourceIds, sourceType)
    if (cacheKey != null) {
        // A missing key passes an empty string to parseList; null is returned only when no key can
        // be built.
        return JsonUtils.parseList(preferences.getString(cacheKey, ""), MusicInfo::class.java)
    }
    return null
}

fun getLogName(sourceType: Int?): String = when (sourceType) {
    280 -> "similar_song_fm"
    281 -> "similar_artist_fm"
    else -> ""
}

@SuppressLint("CallerNullableWarning", "JSONDecodeError")
@WorkerThread
fun fetchSimilarSongs(
    sourceIds: String?,
    sourceType: Int?,
    sourceName: String?,
    unplaySongIds: String?
): List<MusicInfo> {
    // Any failure in the request or in parsing becomes an empty list through runCatching and
    // orEmpty. A null sourceType sends "song", and a type other than 280 or 281 sends an empty
    // string from typeName.
    return kotlin.runCatching {
        RequestFactory.createUrlRequest("v1/radio/get").addObjectParams(
            "limit", 3,
            "sourceIds", sourceIds,
            "sourceType", sourceType?.typeName() ?: "song",
            "mode", "SIMILAR",
            "unplaySonIds", unplaySongIds
        ).parseResponse<List<MusicInfo>>(object : JsonParser<List<MusicInfo>> {
            override fun parse(json: JSONObject): List<MusicInfo> {
                // A missing, unparsable or empty data array ends parsing with an empty list before
                // the trace id is read.
                val parseDataN = kotlin.runCatching {
                    MusicRepository.parseMusicInfoList(json.optJSONArray("data"))
                }.getOrNull()?.takeIf { it.isNotEmpty() } ?: return emptyList()
                // A missing or JSON-null trace id becomes an empty string, so every song gets a
                // non-null id.
                val traceId: String = kotlin.runCatching {
                    if (json.isNull("xHeaderTraceId")) "" else json.getString("xHeaderTraceId")
                }.getOrNull() ?: ""
                // Null entries are dropped, and each remaining song gets the trace id and its own
                // new PlayExtraInfo; the list MultiTrackManager returns is the result.
                return parseDataN.mapNotNull {
                    it?.apply {
                        setxHeaderTraceId(traceId)
                        musicSource = createPlayExtraInfo(sourceIds, sourceType, sourceName)
                    }
                }.let {
                    MultiTrackManager.addMultiTrackFlags(it)
                }
            }
        }, true)
    }.getOrNull().orEmpty()
}

fun createPlaceholderSong(): MusicInfo {
    return MusicInfo(0, "相似推荐", "示例电台", "", Long.MIN_VALUE)
}

/**
 * Joins the simplified name and the detail from extraMap with a full-width colon when both are
 * non-empty strings. It falls back to info.sourceName only when neither of them gave text; for
 * example, a detail of "X" alone gives "X".
 */
private fun buildSourceName(info: PlayExtraInfo): String {
    val nameBuilder = StringBuilder()
    val simplifiedName = info.extraMap["extra_simplified_source_name"]
    val sourceName = info.extraMap["extra_source_detail"]
    if (simplifiedName is String && !TextUtils.isEmpty(simplifiedName)) {
        nameBuilder.append(simplifiedName)
    }
    if (sourceName is String && !TextUtils.isEmpty(sourceName)) {
        if (nameBuilder.isNotEmpty()) {
            nameBuilder.append("：")
        }
        nameBuilder.append(sourceName)
    }
    if (nameBuilder.isEmpty() && !TextUtils.isEmpty(info.sourceName)) {
        nameBuilder.append(info.sourceName)
    }
    return nameBuilder.toString()
}

/**
 * Reverses typeName for 280 and 281; any other string, including null, gives 0.
 */
fun String?.sourceTypeOf(): Int = when {
    TextUtils.equals(this, "song") -> 280
    TextUtils.equals(this, "artist") -> 281
    else -> 0
}

fun Int?.isSimilarType(): Boolean = this == 280 || this == 281

fun Int.typeName(): String = when (this) {
    280 -> "song"
    281 -> "artist"
    else -> ""
}

/**
 * 6 and 16 are both main and primary content types; 17 is a main content type only.
 */
fun Int.isMainContentType() = this == 6
        || this == 16
        || this == 17

fun Int.isPrimaryContentType() = this == 6
        || this == 16

/**
 * For example, ids "12" with type 280 give "FM_LIKE_CACHE_MUSICS_12_280". The string is built
 * first but returned only when both parts are non-null.
 */
fun buildCacheKey(sourceIds: String?, sourceType: Int?): String? {
    val cacheKey = "FM_LIKE_CACHE_MUSICS_" + sourceIds + "_" + sourceType
    return if (sourceIds == null || sourceType == null) null else cacheKey
}

@JvmOverloads
fun logFmLike(msg: String?, detail: String? = null) {
    // An empty or blank detail logs msg as an error. Otherwise msg and detail are joined with no
    // separator and logged only in debuggable builds.
    if (TextUtils.isEmpty(detail?.trim())) {
        LogUtil.e("FMLike", msg ?: "[_null_]")
    } else if (DebugUtils.isDebuggable()) {
        LogUtils2.log("FMLike", (msg ?: "[_null_]") + detail)
    }
}

fun createPlayExtraInfo(
    sourceIds: String?,
    sourceType: Int?,
    sourceName: String?
): PlayExtraInfo {
    val result = PlayExtraInfo()
    result.fmLikeSourceIds = sourceIds ?: ""
    result.sourceType = sourceType ?: 0
    // A null or blank name is replaced by the default text, and the result always starts with the
    // fixed "null · " prefix.
    result.sourceName = "null · " + sourceName.nonBlank("示例电台")
    result.logName = getLogName(sourceType)
    result.fmLikeSourceName = sourceName
    return result
}

private fun String?.nonBlank(defaultValue: String): String {
    return this?.takeIf { StringUtils.isNotBlank(it) } ?: defaultValue
}

/**
 * A getter, so the preferences are looked up on every access rather than kept in a field.
 */
private val preferences: SharedPreferences
    get() = CommonPreferenceUtils.getPreferences("FMLike", true)

/** The Java call form: whether the play type is one of the FM players' (the main content types). */
object FmLikeUtils {
    // True only for play types 6, 16 and 17.
    @JvmStatic
    fun isFmType(playType: Int): Boolean = playType.isMainContentType()
}
