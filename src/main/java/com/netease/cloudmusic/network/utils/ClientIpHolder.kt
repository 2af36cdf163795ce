/*
 * Finds the client's IPv4 and IPv6 source addresses by calling one health-check endpoint per
 * protocol and reading the x-from-src response header into ipV4 and ipV6. startRefresh runs both
 * probes one after the other on an IO coroutine and records each probe's start and end times under
 * lock. When neither address was found, it reschedules itself through the main looper. Below API
 * 26, the first access to the object starts a refresh from init.
 */
package com.netease.cloudmusic.network.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

object ClientIpHolder {
  var ipV6: String = ""
    private set

  var ipV4: String = ""
    private set
  private val lock = Object()
  private val times = IpCheckTimes()
  /**
   * Counts consecutive refreshes that found neither address; it is reset to 0 once either one is
   * found.
   */
  private var retryCount = 0
  init {
    if (Build.VERSION.SDK_INT < 26) {
      startRefresh()
    }
  }

  private fun detectIpErrors(): Pair<Exception?, Exception?> {
    // The probes run one after the other, IPv6 first, and each blocks this IO thread until its
    // call returns or fails.
    val ipV6Detect = probeIpV6(obtainHttpClient())

    val ipV4Detect = probeIpV4(obtainHttpClient())
    saveProbeResults(ipV6Detect, ipV4Detect)

    // The order is (IPv6 error, IPv4 error), so startRefresh reads second as the IPv4 error.
    return Pair(ipV6Detect.first, ipV4Detect.first)
  }

  /**
   * @param isIpV4 true - 探测IPV4，false - 探测IPV6
   */
  private fun probeIp(client: OkHttpClient, isIpV4: Boolean): Triple<Exception?, Long, Long> {
    var error: Exception? = null
    // Times are wall-clock milliseconds taken around the call, so a failed probe still records how
    // long it took.
    val start = System.currentTimeMillis()

    try {
      val request = Request.Builder()
          .url(if (isIpV4) "https://ipv4.music.163.com/healthstatus/detect" else "https://ipv6.music.163.com/healthstatus/detect")
          .build()
      if (isIpV4) {
        // If the header is missing, an empty string is stored, which counts as not found in
        // startRefresh. A failed call leaves the previous value.
        ipV4 = client.newCall(request).execute().use { it.header("x-from-src") ?: "" }
      } else {
        ipV6 = client.newCall(request).execute().use { it.header("x-from-src") ?: "" }
      }
    } catch (e: Exception) {
      error = e
    }

    val end = System.currentTimeMillis()
    return Triple(error, start, end)
  }

  private fun probeIpV6(client: OkHttpClient): Triple<Exception?, Long, Long> {
    return probeIp(client, false)
  }

  private fun probeIpV4(client: OkHttpClient): Triple<Exception?, Long, Long> {
    return probeIp(client, true)
  }

  /**
   * Nothing is logged when no IStatistic service is returned.
   */
  private fun logDevBI(vararg args: Any?) {
    val statistic = ServiceFacade.get(IStatistic::class.java)
    statistic?.logDevBI("ClientIpHolder",*args)
  }

  private fun saveProbeResults(
    ipV6DetectIp: Triple<Exception?, Long, Long>,
    ipV4DetectIp: Triple<Exception?, Long, Long>
  ) {
    // The four timestamps are written together under one lock.
    synchronized(lock) {
      times.ipV6Start = ipV6DetectIp.second
      times.ipV6End = ipV6DetectIp.third
      times.ipV4Start = ipV4DetectIp.second
      times.ipV4End = ipV4DetectIp.third
    }
  }

  class IpCheckTimes {
    var ipV4Start: Long = 0
    var ipV4End: Long = 0
    var ipV6Start: Long = 0
    var ipV6End: Long = 0
  }

  /**
   * Retries use the main looper only for the 5 s delay; the posted task just launches a new IO
   * coroutine.
   */
  private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

  private fun obtainMainHandler(): Handler {
    return mainHandler
  }

  private val httpClient by lazy { OkHttpClient.Builder() .build() }

  fun startRefresh() {
    CoroutineScope(Dispatchers.IO).launch {
      val result = detectIpErrors()
      // A refresh counts as failed only when both addresses are empty; with either one found, the
      // retry count resets.
      if (TextUtils.isEmpty(ipV4) && TextUtils.isEmpty(ipV6)) {
        retryCount += 1
        // The count starts at 0, so the third failed refresh in a row reaches 3. That allows at
        // most two delayed retries before the errors are logged instead.
        if (retryCount < 3) {
          obtainMainHandler().postDelayed({
            startRefresh()
          }, 5 * 1000)
        } else {
          // message.toString() gives "null" when a probe had no exception or the exception had no
          // message.
          logDevBI("ipV4Error", result.second?.message.toString(), "ipV6Error", result.first?.message.toString())
        }
      } else {
        retryCount = 0
      }
      val stringBuilder = StringBuilder("refreshIp:")
      stringBuilder.append("ipV6:").append(ipV6)
          .append(" ").append("ipV4:").append(ipV4)
      val s : String = stringBuilder.toString()
    }
  }

  private fun obtainHttpClient(): OkHttpClient {
    return httpClient
  }
}
