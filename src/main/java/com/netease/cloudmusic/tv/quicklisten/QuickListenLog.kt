/*
 * Writes quick-listen logs at error level under a tag prefixed with QuickListenPlay#, and renders
 * a song list as slash-separated names.
 */
package com.netease.cloudmusic.tv.quicklisten

import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.meta.MusicInfo

object QuickListenLog {

    fun log(tag: String, message: String) {
        LogUtil.e("QuickListenPlay#${tag}", message)
    }

    fun joinSongNames(songList: List<MusicInfo?>): String {
        val sb = StringBuilder()
        if (songList.isEmpty()) {
            return "【空】"
        }
        for (song in songList) {
            // A null song or name appends the text null, so [A, null] builds "A/null/" and the
            // last slash is then cut to give "A/null".
            sb.append(song?.musicName + "/")
        }
        val length = sb.length
        if (length > 0) {
            sb.deleteCharAt(length - 1)
        }
        return sb.toString()
    }

}
