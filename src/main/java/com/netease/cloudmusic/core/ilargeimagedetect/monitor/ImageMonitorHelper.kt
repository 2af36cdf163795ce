/*
 * Timing and URL helpers for image monitoring. Durations come from uptime milliseconds, and a
 * missing start time yields 0. The monitor switch is read from the IImageMonitor service, falling
 * back to off when no service is returned. URL checks accept only the exact http and https
 * schemes.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.monitor

import android.net.Uri
import android.os.SystemClock
import com.netease.cloudmusic.common.ServiceFacade

class ImageMonitorHelper {

    companion object {

        fun elapsedSince(start: Long?): Long {
            return elapsed(start, now())
        }

        /**
         * Returns end minus start, or 0 when start is null. For example, start 100 and end 350
         * give 250.
         */
        fun elapsed(start: Long?, end: Long): Long {
            return if (start != null) {
                end - start
            } else {
                0
            }
        }

        fun now(): Long {
            // Uptime does not advance during deep sleep, so durations spanning sleep come out
            // shorter than wall-clock time.
            return SystemClock.uptimeMillis()
        }

        fun isMonitorEnabled(): Boolean =
            ServiceFacade.get(IImageMonitor::class.java)?.imageMonitorSwitch ?: false

        fun isHttpUri(uri: Uri?): Boolean {
            val scheme = uri?.scheme
            // The comparison is case-sensitive, and a null uri or scheme yields false.
            return "https" == scheme || "http" == scheme
        }

        fun isHttpUrl(url: String?): Boolean {
            if (url == null) {
                return false
            }
            return isHttpUri(Uri.parse(url))
        }
    }
}
