/*
 * Prepares the play source of a MusicInfo, mainly around source type 19, whose PlayExtraInfo keeps
 * an earlier source in its obj. markOrpheusSource tags a song with that source. normalizeMusicInfo
 * turns JSONObject values left in musicSource.obj back into typed objects and may hand back a
 * plain MusicInfo copy.
 */
package com.netease.cloudmusic.musicsource

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.utils.StringUtils

object MusicSourceUtils {
    fun markOrpheusSource(musicInfo: MusicInfo?) {
        if (musicInfo == null) return
        // A source already of type 19 is reused with its flag cleared. Any other source, including
        // null, is kept as obj of a new PlayExtraInfo from createOrpheusSourceInfo.
        val hasExtraInfo = musicInfo.musicSource
        if (hasExtraInfo != null && hasExtraInfo.sourceType == 19) {
            hasExtraInfo.setFromOrpheusAndPlay(false)
        } else {
            val newExtraInfo = createOrpheusSourceInfo()
            newExtraInfo.obj = hasExtraInfo
            musicInfo.musicSource = newExtraInfo
        }
    }

    fun normalizeMusicInfo(musicInfo: MusicInfo?): MusicInfo? {
        if (musicInfo == null) {
            return null
        }
        val mi: MusicInfo = musicInfo

        try {
            /*
             * obj为JSONObject时，转为Profile
             */
            if (mi.musicSource != null) {
                // For type 5, obj becomes a Profile. A conversion error is printed, and obj stays
                // a JSONObject.
                if (mi.musicSource.sourceType == 5) {
                    if (mi.musicSource.obj is JSONObject) {
                        try {
                            mi.musicSource.obj =
                                JSON.toJavaObject(mi.musicSource.obj as JSONObject, Profile::class.java)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            /*
             *简化PlayExtraInfo中的成员。只保留sourceId，sourceType，sourceName和Obj
             */
            if (mi.musicSource != null) {
                // For type 19, the JSON is rebuilt as a PlayExtraInfo holding only sourceId,
                // sourceType, sourceName and obj. That inner obj becomes a Profile only when it is
                // itself a JSONObject, and otherwise stays unset.
                if (mi.musicSource.sourceType == 19) {
                    if (mi.musicSource.obj is JSONObject) {
                        try {
                            val obj = mi.musicSource.obj as JSONObject
                            val extraInfo = PlayExtraInfo()
                            extraInfo.sourceId = obj.getLong("sourceId")
                            extraInfo.sourceType = obj.getInteger("sourceType")
                            extraInfo.sourceName = obj.getString("sourceName")
                            val innerObj = obj["obj"]
                            if (innerObj is JSONObject) {
                                extraInfo.obj = JSON.toJavaObject(innerObj, Profile::class.java)
                            }
                            mi.musicSource.obj = extraInfo
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // A LocalMusicInfo with a non-negative id is copied into a plain MusicInfo when it has
            // no file path or a positive id. For example, id 0 with a file path is returned as is,
            // while id 5 is copied.
            return if (mi.id >= 0 && mi is LocalMusicInfo && (StringUtils.isEmpty(mi.filePath) || mi.id > 0)) {
                MusicInfo(mi)
            } else {
                mi
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached only when a JSONException escapes the steps above, so callers get null both for
        // null input and for that failure.
        return null
    }

    fun createOrpheusSourceInfo(): PlayExtraInfo {
        return PlayExtraInfo(
            -2L,
            ApplicationWrapper.getInstance().getString(ResourceIds.ORPHEUS_SOURCE_NAME),
            19
        )
    }
}
