/*
 * Talks to two dislike endpoints through RequestFactory, each passing along the caller's
 * strict-mode flag. updateDislike fetches the dislike data, saves its checkpoint to AppPrefs and
 * appends song and artist ids into lists the caller owns. fetchBlacklistUpdate sends a checkpoint
 * and returns the response parsed as a BlacklistUpdateInfo.
 */
package com.netease.cloudmusic.blacklist

import com.netease.cloudmusic.meta.virtual.BlacklistUpdateInfo
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.utils.AppPrefs
import org.json.JSONObject

class DislikeApi {

    companion object {
        fun updateDislike(
            songIdList: ArrayList<String?>,
            artistIdList: ArrayList<String?>,
            strictMode: Boolean
        ) {
            // The lists are filled inside the parser callback, so they change only when the
            // response is parsed. They are appended to and never cleared, so reusing a list keeps
            // earlier ids.
            RequestFactory.createUrlRequest("music/dislike/get")
                .setStrictMode(strictMode)
                .execute(JsonParser { response: JSONObject ->
                    val jsonObject = response.getJSONObject("data")
                    // Each field is optional: a null or absent checkpoint leaves the stored one as
                    // it was, and a missing id array adds nothing.
                    if (!jsonObject.isNull("checkPoint"))
                        AppPrefs.setBlacklistCheckpoint(jsonObject.getLong("checkPoint"))
                    if (!jsonObject.isNull("songIdList")) {
                        val songIds = jsonObject.getJSONArray("songIdList")
                        for (i in 0 until songIds.length()) {
                            songIdList.add(songIds.getString(i))
                        }
                    }
                    if (!jsonObject.isNull("artistIdList")) {
                        val artistIds = jsonObject.getJSONArray("artistIdList")
                        for (i in 0 until artistIds.length()) {
                            artistIdList.add(artistIds.getString(i))
                        }
                    }
                })
        }

        fun fetchBlacklistUpdate(
            checkPoint: Long,
            strictMode: Boolean
        ): BlacklistUpdateInfo? {
            // The checkpoint is sent as its decimal string, so 1024L becomes "1024". A null parse
            // result is returned as is.
            return RequestFactory.createUrlRequest("music/dislike/change")
                .setStrictMode(strictMode)
                .addParam("checkPoint", checkPoint.toString())
                .getObject(BlacklistUpdateInfo::class.java)
        }
    }

}
