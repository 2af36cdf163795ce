/*
 * Reports playback network problems to the Monitor service, the BI log and the player logger.
 * saveNetworkException keeps a per-request error history in the "PlayerLog" preferences under
 * KEY_SONG_REQUEST. reportSongRequestException reads that history back when the caller passes no
 * recent text, so a saved error only appears in reports made after it was stored. Each report also
 * carries the wifi-only playlist setting, connectivity as seen by NeteaseMusicUtils, and the
 * background flag from NetworkInfoUtils.
 */
package com.netease.cloudmusic.iot.base.audio.utils

import com.netease.cloudmusic.bilog.BILog
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.module.player.cache.PlayerCache
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.PlayListSettings
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.PreferenceHelper
import kotlin.jvm.JvmStatic

object NetworkDiagnosticLogger {

    @JvmStatic
    fun reportReadTimeout() {
        val connected = NeteaseMusicUtils.isNetworkConnected()
        // If no Monitor service is registered the safe call skips the report entirely.
        ServiceFacade.get(Monitor::class.java)?.logActiveReport(
            "HttpDataSourceReadTimeout", 0.0001, "warn",
            "isWifiOnly", PlayListSettings.isPlayListOnlyInWifi(),
            "isNetWorkConnected_by_NeteaseMusicUtils", connected,
            "isBackground", NetworkInfoUtils.isBackground()
        )
    }

    @JvmStatic
    fun reportSongRequestException(source: String, recent: String?) {
        val connected = NeteaseMusicUtils.isNetworkConnected()
        // A non-null recent comes from the caller and marks the report as isFromDiagnose;
        // otherwise the stored history is used, or an empty string if none was saved.
        val recentException = recent
            ?: PreferenceHelper.getNamedPreferences("PlayerLog").getString(KEY_SONG_REQUEST, "")

        BILog.sysDebug().doBILog(
            null,
            {
                this["source"] = source
                this["isWifiOnly"] = PlayListSettings.isPlayListOnlyInWifi()
                // getString may still yield null, so the BI field falls back to an empty string.
                this["recent_exception"] = recentException ?: ""
                this["isNetWorkConnected_by_NeteaseMusicUtils"] = connected
                this["isFromDiagnose"] = recent != null
                this["isBackground"] = NetworkInfoUtils.isBackground()
            },
            { _mspm = "song_request_exception" }
        )

        ServiceFacade.get(Monitor::class.java)?.logActiveReport(
            "song_request_exception", 1.0, "warn",
            "source ", source,
            "isWifiOnly", PlayListSettings.isPlayListOnlyInWifi(),
            "recent_exception", recentException,
            "isNetWorkConnected_by_NeteaseMusicUtils", connected,
            "isFromDiagnose", recent != null,
            "isBackground", NetworkInfoUtils.isBackground()
        )

        // The background flag is read again here, so it can differ from the value sent in the
        // reports above if it changed in between.
        PlayerCache.instance.logger.info(
            "DataSourceNetworkChecker",
            "song_request_exception source $source; recent_exception $recentException, isBackground ${NetworkInfoUtils.isBackground()}"
        )
    }

    @JvmStatic
    fun saveNetworkException(requestId: Long, exception: String) {
        val prefs = PreferenceHelper.getNamedPreferences("PlayerLog")
        val saved = prefs.getString(KEY_SONG_REQUEST, "") ?: ""
        // The formatted time is glued directly onto the exception text with no separator.
        val time = DateTimeUtils.formatDateTime(System.currentTimeMillis())
        // A stored text whose first line is this requestId gets a line appended, and any other id
        // (even one whose digits prefix the stored id) replaces the stored text.
        // For example, id 42 gives "42\n<time>timeout", and a later error on 42 adds
        // "\n<time>reset".
        val newText = if (saved.startsWith(requestId.toString() + "\n")) {
            saved + "\n" + "$time$exception"
        } else {
            "" + requestId + "\n" + "$time$exception"
        }
        PlayerCache.instance.logger.info("saveNetworkException", newText)
        // apply writes the preference asynchronously, so a read right after may race with the disk
        // write but sees the in-memory value.
        prefs.edit().putString(KEY_SONG_REQUEST, newText).apply()
    }

    @JvmStatic
    fun reportAudioPlaySize(map: MutableMap<String, Any>, size: Double) {
        // Non-positive sizes are dropped, so a size of 0.0 logs nothing.
        if (size <= 0) return
        ServiceFacade.get(Monitor::class.java)
            ?.log("audio_play_report_size_check", 1, map, false, size.toDouble())
    }

    /**
     * Shared by saveNetworkException and reportSongRequestException so both use the same
     * preference entry.
     */
    private const val KEY_SONG_REQUEST = "song_request"
}
