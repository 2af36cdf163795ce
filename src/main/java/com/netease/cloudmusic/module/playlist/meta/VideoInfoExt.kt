/*
 * Extension properties on VideoInfo read its nested data and turn any missing value into a default
 * such as "", 0, -1 or an empty list, so callers need no null checks. Base fields come from
 * mlogBaseData, music and artist fields from mlogExtVO and its song, and author fields from
 * userProfile. Several properties build on others: isMv and realType use type,
 * nickNameOrArtistNames uses isMv, artistName uses shareArtists, and minibarTitle uses songName
 * and text. createVideoInfoUUID and toTypeWithIdPair encode and decode a "type-id" key, and toMV
 * copies the fields into an MV.
 */
package com.netease.cloudmusic.module.playlist.meta

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Pair
import com.netease.cloudmusic.meta.Artist
import com.netease.cloudmusic.meta.MV
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils

/**
 * 判断VideoInfo资源是否是可见状态
 */
fun VideoInfo.available(): Boolean = status == 1

/**
 * These values are compared with mlogBaseData.type by isMv, realType and toMV.
 */
const val FEED2_MV_TYPE = 3
const val FEED2_MLOG_TYPE = 2


/**
 * 生成videoInfo的唯一id
 */
fun createVideoInfoUUID(type : Int, id : String) : String {
    // For example, type 3 and id "abc" give "3-abc", which toTypeWithIdPair splits back apart.
    return "$type-$id"
}

val VideoInfo.albumName: String
    get() = if (mlogExtVO == null) ""
    else if (mlogExtVO.song?.albumName != null) mlogExtVO.song.albumName
    else ""

val VideoInfo.artist: MutableList<VideoInfo.MlogSongVO.Artists>
    get() = (if (mlogExtVO?.song != null) mlogExtVO.song.artists else null) ?: mutableListOf()

val VideoInfo.artistName: String
    get() {
        if (mlogExtVO == null) return ""
        val arists = mlogExtVO.song?.artists
        val size = if (mlogExtVO.song != null && arists != null) {
            arists.size
        } else 0
        // The joined shareArtists names are built only when the song has no artists.
        return if (size > 0) ""
        else {
            val shareArtistList = shareArtists
            val shareSize = shareArtistList?.size ?: 0
            if (shareSize > 0) {
                val names = ArrayList<String?>(shareSize).apply {
                    for (i in shareArtistList!!.indices) {
                        add(shareArtistList[i].name)
                    }
                }
                // Names are joined with "/", so A and B give "A/B", and an empty join result
                // becomes "".
                TextUtils.join("/", names).takeIf { !TextUtils.isEmpty(it) } ?: ""
            } else ""
        }
    }

val VideoInfo.coverUrl: String
    get() = mlogBaseData?.coverUrl ?: ""

val VideoInfo.duration: Long
    get() = mlogBaseData?.duration ?: 0L

val VideoInfo.isMv: Boolean
    get() = mlogBaseData != null && mlogBaseData.type == FEED2_MV_TYPE

val VideoInfo.firstAvatarUrl: String
    get() = if (isMv) {
        mlogExtVO?.artists?.getOrNull(0)?.img1v1Url ?: ""
    } else {
        userProfile?.avatarUrl ?: ""
    }

val VideoInfo.formatPlayCount:String?
    get() = if (mlogExtVO?.playCount != null) NeteaseMusicUtils.formatCount(mlogExtVO.playCount.toLong()) else null

val VideoInfo.id: String
    get() = if (mlogBaseData == null) ""
    else mlogBaseData.id ?: ""

val VideoInfo.idWithType: String
    get() = createVideoInfoUUID(type, id)

val VideoInfo.identityIconUrl: String
    get() = userProfile?.avatarDetail?.identityIconUrl ?: ""


val VideoInfo.minibarTitle: String
    get() = songName.takeIf { !TextUtils.isEmpty(it) }
            ?: text

val VideoInfo.nickName: String
    get() {
        return if (userProfile?.nickname == null) "" else userProfile.nickname
    }

val VideoInfo.nickNameOrArtistNames: String
    get() = if (isMv) artistName else nickName

val VideoInfo.pubTime: Long
    get() = mlogBaseData?.pubTime ?: -1L

val VideoInfo.realType: Int
    get() {
        // A missing mlogBaseData gives -1 whatever the type.
        if (mlogBaseData == null) return -1
        return when (type) {
            FEED2_MV_TYPE -> {
                5
            }
            FEED2_MLOG_TYPE -> {
                1001
            }
            else -> {
                -1
            }
        }
    }

val VideoInfo.shareArtistName: String
    get() = mlogExtVO?.artistName ?: ""

fun VideoInfo.getSpecifiedSizeUrl(width: Int, height: Int) = ImageUrlUtils.getImageUrl(coverUrl, width, height)

val VideoInfo.shareArtists: MutableList<Artist>?
    get() {
        if (mlogExtVO == null) return null
        val aritists = mlogExtVO.artists
        // An absent or empty artist list gives null, not an empty list, and null entries are
        // skipped, so the result can be shorter than the source.
        return if (aritists == null || aritists.size == 0) null
        else {
            mutableListOf<Artist>().apply {
                for (i in aritists.indices) {
                    val vo = aritists[i]
                    if (vo != null) {
                        val artist = Artist()
                        artist.id = vo.id
                        artist.name = vo.name
                        add(artist)
                    }
                }
            }
        }
    }

val VideoInfo.song: VideoInfo.MlogSongVO
    get() = if (mlogExtVO != null && mlogExtVO.song != null) {
            mlogExtVO.song
    } else {
        // The fresh empty MlogSongVO is not attached to this VideoInfo, so changes to it are lost.
        VideoInfo.MlogSongVO()
    }

val VideoInfo.songId: Long
    get() = if (mlogExtVO == null) 0 else if (mlogExtVO.song == null) 0
    else mlogExtVO.song.id

val VideoInfo.songName: String
    get() = if (mlogExtVO == null) ""
    else if (mlogExtVO.song?.name != null) mlogExtVO.song.name
    else ""

val VideoInfo.specialTag: String
    get() = mlogExtVO?.specialTag ?: ""

val VideoInfo.text: String
    get() = mlogBaseData?.text ?: ""

val VideoInfo.type: Int
    get() = mlogBaseData?.type ?: -1

val VideoInfo.isHorizontalVideo: Boolean
    get() {
        val coverWidth = mlogBaseData?.coverWidth ?: 0
        val coverHeight = mlogBaseData?.coverHeight ?: 0
        // 1280x720 gives true and 720x1280 gives false; unknown 0x0 size counts as horizontal, but
        // 0x720 gives false.
        return if (coverWidth == 0 && coverHeight == 0) true else coverWidth > coverHeight
    }

fun VideoInfo.toMV(): MV {
    val mv = MV()
    if (type != FEED2_MV_TYPE) {
        // Any type other than FEED2_MV_TYPE gets a blank MV with no fields copied.
        return mv
    }
    mv.id = id.toLong()
    mv.setArtists(shareArtists)
    mv.artistName = shareArtistName
    mv.cover = coverUrl
    mv.name = mlogBaseData?.text ?: ""
    // The thread key is built from the type, the id and 0L.
    mv.threadId = MiscMusicHelper.buildResourceKey(type, id, 0L)
    return mv
}

/**
 * 将唯一id转换为type 以及id
 */
@SuppressLint("TryCatchExceptionError")
fun toTypeWithIdPair(idWithType: String?): Pair<Int, String>? {
    idWithType ?: return null

    val separatorIndex = idWithType.indexOf("-")
    // Only a first dash at index 1 is accepted: "3-abc" gives Pair(3, "abc"), while "12-abc" or
    // "abc" give null; later dashes stay in the id, so "3-a-b" gives id "a-b".
    if (separatorIndex != 1) return null

    return try {
        val type = idWithType.substring(0, separatorIndex).toInt()
        val id = idWithType.substring(separatorIndex + 1, idWithType.length)

        Pair(type, id)
    } catch (e: Exception) {
        // Parse and index failures become null, and any other exception is rethrown.
        if (e is NumberFormatException || e is StringIndexOutOfBoundsException) {
            null
        } else throw e
    }
}
