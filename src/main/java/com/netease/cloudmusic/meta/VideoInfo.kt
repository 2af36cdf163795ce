/*
 * Models one video entry with its base media data, author profile and engagement figures, plus
 * mutable fields for trace id, algorithm tag, list position, id and type. Every class is
 * Serializable with a fixed serialVersionUID. toCommonVideo builds an instance from JSON with
 * Moshi.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.podcast.detail.bean.AvatarDetail
import java.io.Serializable

/**
 * Parts are nullable, but the constructor defaults fill them with empty instances when built in
 * code.
 */
data class VideoInfo(
    val mlogBaseData: MlogBaseData? = MlogBaseData(),
    val userProfile: UserProfile? = UserProfile(),
    var xHeaderTraceId: String? = null,
    var alg: String? = null,
    var position: Int = 0,
    var id: String? = null,
    var type: Int = 1,
    val mlogExtVO: MlogExtVO? = MlogExtVO()
) : INoProguard, Serializable {

    data class MlogBaseData(
        val id: String? = "",
        val type: Int = 0,
        val text: String? = "",
        val pubTime: Long = 0L,
        val coverUrl: String? = "",
        val coverHeight: Int = 0,
        val coverWidth: Int = 0,
        val coverColor: Long = 0L,
        val coverDynamicUrl: String? = "",
        val duration: Long = 0L,
    ) : INoProguard, Serializable {
        companion object {
            /**
             * A fixed UID keeps serialized data readable after the class is rebuilt, provided the
             * fields stay compatible.
             */
            private const val serialVersionUID: Long = -3108869500915609431L
        }

        /**
         * These body properties are not constructor parameters, so a data class leaves them out of
         * equals, hashCode, toString and copy.
         */
        var desc: String? = null
        var originalTitle: String? = null
        var innerCoverImgUrl: String = ""
    }

    data class UserProfile(
        val userId: Long = 0L,
        val nickname: String? = "",
        val avatarUrl: String? = "",
        val userType: String? = "0",
        val avatarDetail: AvatarDetail? = AvatarDetail()
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID: Long = -240019814249823114L
        }
    }

    data class MlogExtVO(
        val likedCount: Long? = 0L,
        val commentCount: Long? = 0L,
        val strongPushMark: String? = "",
        val strongPushIcon: String? = "",
        val canCollect: Boolean? = true,
        val artistName: String? = "",
        val playCount: Long = 0,
        val specialTag: String? = "",
        val channelTag: String? = "",
        val followTag: String? = "",
        val videoStartPlayTime: Double? = 0.0,
    ) : INoProguard, Serializable {
        companion object {
            private const val serialVersionUID: Long = -8488445863116705908L
        }

        /**
         * Like the body fields of MlogBaseData, this value is not part of the data-class equality
         * or copy.
         */
        var upperRightPrefix: String = ""
    }

    companion object {
        private const val serialVersionUID: Long = 6455012081261742609L

        // Parses the JSON, falling back to a default VideoInfo when the result is null
        fun toCommonVideo(jsonStr: String): VideoInfo {
            // Moshi returns null only for a JSON null literal. Malformed input throws instead of
            // falling back.
            return MoshiProvider.getMoshi().adapter(VideoInfo::class.java).fromJson(jsonStr) ?: VideoInfo()
        }
    }
}
