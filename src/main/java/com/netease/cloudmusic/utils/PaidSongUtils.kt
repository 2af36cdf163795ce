/*
 * A song counts as play-restricted when it is a common-VIP-fee or isFee(16) song that is neither
 * permanently paid nor a cloud song, and the session has music or TV VIP.
 */
package com.netease.cloudmusic.utils

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.session2.SessionManager

object PaidSongUtils {
    private fun isPaidSongNotPurchased(info: MusicInfo?): Boolean {
        // A null info or privilege means the song is not restricted.
        val privilege = info?.getSp() ?: return false
        if (privilege.isCommonVipFee() || privilege.isFee(16)) {
            return !privilege.isPermanentPayed() && !privilege.isCloudSong()
        }
        return false
    }

    @JvmStatic
    fun isPlayRestrictedForSession(info: MusicInfo?): Boolean {
        return (isPaidSongNotPurchased(info) && SessionManager.getInstance().hasMusicOrTvVip())
    }

}
