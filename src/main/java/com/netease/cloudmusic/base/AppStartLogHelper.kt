/*
 * Tracks app start timing and first-open state in process-wide fields and sends two statistic
 * events: a start-cost event and, on a first open, a one-time install report. Call setAppStartTime
 * before logStartCost, and loadFirstOpenFlag before startInstallReport, because each method reads
 * what the other one stored.
 */
package com.netease.cloudmusic.base

import android.annotation.SuppressLint
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.preference.DefaultPreferences
import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.IotLogger as LogUtils2

object AppStartLogHelper {

    private var appStartTime: Long = 0
    /**
     * Stays false until loadFirstOpenFlag runs, so calling startInstallReport before it starts no
     * thread.
     */
    private var isFirstOpen = false

    fun loadFirstOpenFlag() {
        // Defaults to true when the preference has never been written.
        isFirstOpen = DefaultPreferences.getValue("firstOpenApp", true)
    }

    fun logStartCost() {
        if (appStartTime <= 0) {
            return
        }

        // For example, a start time of 1000 read at 3500 logs costtime "2500".
        val duration = System.currentTimeMillis() - appStartTime
        val iStatistic = ServiceFacade.get(IStatistic::class.java)
        iStatistic?.log("sysaction", "type", "tv-start-time", "costtime", duration.toString())
    }

    fun startInstallReport() {
        if (!isFirstOpen) {
            return
        }

        InstallReportThread().start()
    }

    fun setAppStartTime(startTime: Long) {
        appStartTime = startTime
    }

    // Polls every second until a logged-in user exists, then reports the install once.
    @SuppressLint("NewThreadWarning")
    class InstallReportThread : Thread("firstUpLoad") {

        private var running = true

        override fun run() {
            while (running) {
                LogUtils2.recordDebug("AppStartLogHelper", "checkReport-----")
                try {
                    // Reports only when either cookie is present and the session holds a positive
                    // user id; otherwise the thread waits a second and checks again.
                    if ((NetworkManager.getInstance()?.cookieStore?.cookieExists("MUSIC_A") == true
                                || NetworkManager.getInstance()?.cookieStore?.cookieExists("MUSIC_U") == true)
                        && SessionManager.getInstance().userId2 > 0
                    ) {
                        LogUtils2.recordDebug("AppStartLogHelper", "userId : ${SessionManager.getInstance().userId2}")
                        val iStatistic = ServiceFacade.get(IStatistic::class.java)
                        iStatistic?.log("sysaction", "type", "tv-install-report",
                            "channel", ChannelUtil.channel,
                            "deviceId", DeviceInfoUtils.getDeviceId2())
                        // Ends the loop even when no IStatistic is registered and nothing was
                        // logged, so each thread tries the report only once.
                        running = false
                    }
                    // Still runs once after the report, before the loop ends; any Throwable inside
                    // the try is swallowed and polling continues.
                    sleep(1000)
                } catch (t: Throwable) {
                }
            }
        }
    }
}
