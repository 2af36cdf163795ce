/*
 * Logs click analytics for a player control view and tags each event with the current playback
 * type. Every log method passes AnalyticsHub two lambdas. The first fills the shared page,
 * subpage, resource type and resource id through addParams and adds its own target. The second
 * sets an event ID that getParamsByPlayingType picks from three candidates. PlayService is read
 * again on each call, so the tags follow whatever is playing at the moment of the click.
 */
package com.netease.cloudmusic.ui

import android.view.View

import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.service.PlayService

class ImpressHelper(val v: View) {

    /**
     * The arguments come in radio, music, program order, but the checks test program first. A
     * program wins even if radio also reports playing, and music is chosen only when neither does.
     */
    private fun getParamsByPlayingType(radioParams: String, musicParams: String, programParams: String): String {
        val isPlayingProgram = PlayService.isPlayingProgram()
        val isPlayingRadio = PlayService.isPlayingRadio()
        return if (isPlayingProgram) {
            programParams
        } else if (!isPlayingRadio) {
            musicParams
        } else {
            radioParams
        }
    }

    /**
     * Writes into the given map in place, replacing any values already stored under these four
     * keys.
     */
    fun addParams(params: MutableMap<String, Any>) {
        params.put("page", "carplay_apk_homepage")
        params.put(
            "subpage",
            getParamsByPlayingType("fm_play_minibar", "song_play_minibar", "djradio_play_minibar")
        )
        params.put("resourcetype", getParamsByPlayingType("djradio", "song", "djprogram"))
        params.put("resourceid", PlayService.getPlayingId())
    }

    fun logPlayPause(play: Boolean) {
        AnalyticsHub.Companion.getInstance().logClick(v, {
            addParams(it)
            // A true play records "play" and false records "pause".
            it.put("target", if (play) "play" else "pause")
        }) {
            // One event ID per playback type, in the same radio, music, program order as the
            // subpage values.
            setEventId(
                getParamsByPlayingType(
                    "61922ec7467e842a4fdec7ef",
                    "61922ce8467e842a4fdec7e9",
                    "61923123b0ac4f4cf59abd22"
                )
            )
        }
    }

    fun logNext() {
        AnalyticsHub.Companion.getInstance().logClick(v, {
            addParams(it)
            it.put("target", "next")
        }, {
            setEventId(
                getParamsByPlayingType(
                    "61922f11467e842a4fdec7f0",
                    "61922d2a4a2b0c96b89eea3e",
                    "61923194467e842a4fdec7f9"
                )
            )
        })
    }

    fun logOpenPlayer() {
        AnalyticsHub.Companion.getInstance().logClick(v, {
            addParams(it)
            it.put("target", "into_player")
        }, {
            setEventId(
                getParamsByPlayingType(
                    "61922ffb467e842a4fdec7f2",
                    "61922e08b0ac4f4cf59abd16",
                    "619231d6ea32807cfa7b658f"
                )
            )
        })
    }

    fun logProgressDrag() {
        AnalyticsHub.Companion.getInstance().logClick(v, {
            addParams(it)
            it.put("target", "drag_progress_bar")
        }, {
            setEventId(
                getParamsByPlayingType(
                    "61922facea32807cfa7b6585",
                    "61922db9b0ac4f4cf59abd15",
                    "61923162467e842a4fdec7f7"
                )
            )
        })
    }

    fun logLike(like: Boolean) {
        AnalyticsHub.Companion.getInstance().logClick(v, {
            addParams(it)
            // A true like records "collect" and false records "uncollect".
            it.put("target", if (like) "collect" else "uncollect")
        }, {
            setEventId(
                getParamsByPlayingType(
                    "61922f6aea32807cfa7b6584",
                    "61b4ef884c23bc59862cbb84",
                    ""
                )
            )
        })
    }
}
