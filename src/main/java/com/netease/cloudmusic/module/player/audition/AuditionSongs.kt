/*
 * Checks song ids against a list stored in shared preferences as a JSON array string, and checks
 * whether the user is in one named A/B test group.
 */
package com.netease.cloudmusic.module.player.audition

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.utils.CommonPreferenceUtils

object AuditionSongs {

    /**
     * Filled once by getSongIds and never cleared here, so later changes to the stored string are
     * not seen in this process.
     */
    private var songIds: MutableList<Long>? = null

    @JvmStatic
    fun isAuditionSong(songId: Long?): Boolean {
        if (songId == null) {
            return false
        }
        return getSongIds().contains(songId)
    }

    private fun preferences(): SharedPreferences {
        return CommonPreferenceUtils.getPreferences("SP_AUDITION_SONGS", true)
    }

    @JvmStatic
    fun isLimitTimeFreeGroup(): Boolean {
        return ServiceFacade.get(IABTestManager::class.java).checkBelongGroupT("FH-LimitTimeFreeTrialPrivilege")
    }


    @SuppressLint("TryCatchExceptionError")
    fun getSongIds(): MutableList<Long> {
        if (songIds == null) {
            try {
                val jsonStr = preferences().getString("SP_KEY_SONG_LIST", null)
                if (jsonStr != null) {
                    songIds = JSON.parseArray(jsonStr, Long::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached when the key is absent or parsing threw; the empty list is then cached, so the
        // read is not retried.
        if (songIds == null) {
            songIds = mutableListOf()
        }
        return songIds ?: mutableListOf()
    }

}
