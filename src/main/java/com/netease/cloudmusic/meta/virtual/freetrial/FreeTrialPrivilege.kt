package com.netease.cloudmusic.meta.virtual.freetrial

import com.netease.cloudmusic.meta.virtual.SongUrlInfo

import java.io.Serializable

class FreeTrialPrivilege : Serializable {
    // 是否可消耗歌曲免费资源
    var resConsumable = false
    // 是否可消耗用户权益权利
    var userConsumable = false

    // The is-forms the player screens read (isResConsumable() and isUserConsumable() in Java too).
    val isResConsumable: Boolean
        get() = resConsumable
    val isUserConsumable: Boolean
        get() = userConsumable

    // 播放原因
    var playReason: List<String>? = null

    /**
     * 当前的歌曲可以消耗资源权益，但是已经消耗不了用户权益
     *
     * Make sure [FreeTrialPrivilege] is not null before invoking
     *
     * @return true: 可消耗资源权益且不可消耗用户权益, 否则 false
     */
    fun isPlayingAlreadyFullSong(): Boolean {
        // True only when the resource can be consumed and the user benefit cannot.
        return resConsumable && !userConsumable
    }

    // urlSource 为 1 且可消耗歌曲免费资源
    fun isPlayingFullFreeTrail(songUrlInfo: SongUrlInfo?): Boolean {
        // A null songUrlInfo gives false. urlSource is a Long, so it is compared with 1L.
        return songUrlInfo != null && songUrlInfo.urlSource == 1L && resConsumable
    }

    override fun toString(): String {
        return "resConsumable: $resConsumable, userConsumable: $userConsumable, playReason:$playReason"
    }

    companion object {
        /**
         * Keep this value fixed, or previously serialized instances stop deserializing.
         */
        private const val serialVersionUID = 7107199442667237826L
    }
}
