/*
 * Builds and dispatches ad monitoring reports in two forms: a first-party report serialized to
 * JSON and queued for the cloud, and third-party tracking URLs rewritten with hashed device values
 * and queued as scheduled tasks. The private report chain fills in "unset" defaults and passes a
 * MonitorReportTask to LoadingTask, whose run copies only the set fields onto an AdMonitorData.
 * Third-party URLs flow from reportThirdPartyUrls through sendThirdPartyUrls into
 * resolveMonitorUrl, which picks a macro rewrite by host substring unless the blacklist names it,
 * then adds a nonce parameter. requestThirdMonitor sends one such URL and counts HTTP 200 or 302
 * as success.
 */
package com.netease.cloudmusic.module.ad

import android.annotation.SuppressLint
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.netease.cloudmusic.GlobalFlags
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.handler.ScheduledTaskManager
import com.netease.cloudmusic.module.ad.meta.AdMonitorData
import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.exception.NetworkException
import com.netease.cloudmusic.network.request.UserAgentRequest
import com.netease.cloudmusic.network.request.result.ResponseWrapper
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.StatisticsUtils
import com.netease.cloudmusic.utils.StringUtils
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

object AdUtils {
    private val DEBUG = GlobalFlags.DEBUG

    private fun reportBasic(obj: Any?, isClick: Boolean) {
        // The -1 values are sentinels: a negative resourceId becomes null in reportWithId, and a
        // negative resourceType fails the >= 0 check in run, so neither overwrites the data.
        reportWithId(obj, isClick, -1, -1, null, "", null)
    }

    private fun reportWithId(obj: Any?, isClick: Boolean, resourceId: Long, resourceType: Int, target: String?, style: String?, button: String?) {
        // For example, 42 becomes "42", while -1 becomes null so that the TextUtils.isEmpty check
        // in run skips it.
        reportWithPosition(obj, isClick, if (resourceId < 0) null else resourceId.toString(), resourceType, target, style, button, -1, -1)
    }

    private fun reportWithPosition(obj: Any?, isClick: Boolean, resourceId: String?, resourceType: Int, target: String?, style: String?, button: String?, relativePosition: Int, absolutePosition: Int) {
        submitReport(obj, isClick, resourceId, resourceType, target, style, button, relativePosition, absolutePosition, null,null)
    }

    private fun submitReport(obj: Any?, isClick: Boolean, resourceId: String?, resourceType: Int, target: String?, style: String?, button: String?, relativePosition: Int, absolutePosition: Int, anchorId: String?,workId: String?) {
        // The constructor takes absolutePosition before relativePosition, which is the reverse of
        // this method's parameters, so keep the order when editing either signature. Only the task
        // is queued here; building the data and serializing it happen later in run.
        LoadingTask.submitTask(MonitorReportTask(obj, isClick, resourceId, resourceType, absolutePosition, relativePosition, target, style, button,anchorId,workId))
    }

    private fun addNonceParam(url: String): String {
        // appendQueryParameter encodes the value and adds it after any existing query, so each
        // request URL differs even when the same tracker link is sent twice.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("neteaseId", System.nanoTime().toString())
                .build().toString()
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private fun replaceAdmasterMacros(url: String): String {
        var nUrl = url
        // replaceFirst only changes the first occurrence of each macro, and these macro strings
        // contain no regex metacharacters, so they match literally.
        nUrl = "__OS__".toRegex().replaceFirst(nUrl, "0")
        // A null IMEI is hashed as an empty string rather than skipped, unlike the IMEI handling
        // in replaceMiaozhenMacros.
        nUrl = "__IMEI__".toRegex().replaceFirst(nUrl, NeteaseMusicUtils.MD5(nullToEmpty(DeviceInfoUtils.getImei(NeteaseMusicApplication.getInstance()))))
        nUrl = "__ANDROIDID__".toRegex().replaceFirst(nUrl, NeteaseMusicUtils.MD5(nullToEmpty(Settings.Secure.getString(NeteaseMusicApplication.getInstance().contentResolver, "android_id"))))
        // The device model is URL-encoded, not hashed; the one-argument URLEncoder.encode uses the
        // platform default charset.
        nUrl = "__TERM__".toRegex().replaceFirst(nUrl, URLEncoder.encode(nullToEmpty(NeteaseMusicUtils.getMobileName())))
        nUrl = "__MAC__".toRegex().replaceFirst(nUrl, NeteaseMusicUtils.MD5(getWifiMacAddress()))
        return nUrl
    }

    private fun replaceDoubleClickMacros(url: String): String {
        var nUrl = url
        // The key is replaced with itself plus the uppercased hash, so any text that originally
        // followed the "=" remains after the inserted value; for example "dc_rdid=;ord=" becomes
        // "dc_rdid=<HASH>;ord=<millis>".
        nUrl = "dc_rdid=".toRegex().replaceFirst(nUrl, "dc_rdid=" + NeteaseMusicUtils.MD5(nullToEmpty(Settings.Secure.getString(NeteaseMusicApplication.getInstance().contentResolver, "android_id"))).uppercase(Locale.getDefault()))
        nUrl = "ord=".toRegex().replaceFirst(nUrl, "ord=" + System.currentTimeMillis().toString())
        return nUrl
    }

    private fun replaceMiaozhenMacros(url: String): String {
        var nUrl = url
        val imei = DeviceInfoUtils.getImei(NeteaseMusicApplication.getInstance())
        nUrl = "__OS__".toRegex().replaceFirst(nUrl, "0")
        // The IMEI is substituted only when it is neither blank nor the literal text "null";
        // otherwise the __IMEI__ macro stays in the URL unchanged.
        if (!StringUtils.isBlank(imei) && "null" != imei) {
            nUrl = "__IMEI__".toRegex().replaceFirst(nUrl, NeteaseMusicUtils.MD5(nullToEmpty(imei)))
        }
        return nUrl
    }

    private fun replaceTanxMacros(url: String): String {
        return "__IMEI__".toRegex().replaceFirst(url, NeteaseMusicUtils.MD5(nullToEmpty(DeviceInfoUtils.getImei(NeteaseMusicApplication.getInstance()))))
    }

    @JvmStatic
    fun requestThirdMonitor(url: String?, flag: Boolean): Boolean {
        var response: ResponseWrapper<*>? = null
        var code = 0
        var exception: Exception? = null
        NeteaseMusicUtils.log("AdUtils", "thirdMonitorRequest  $url")
        // An empty URL, or the literal text "null", counts as success, so callers treat it as done
        // without sending a request.
        if (TextUtils.isEmpty(url) || "null" == url) {
            return true
        }
        try {
            response = ((RequestFactory.createParamRequest(url, AdManager.getUserAgent())
                    .connectTimeout(5000) as UserAgentRequest)
                    .readTimeout(5000) as UserAgentRequest)
                    .execute3()
            // code stays 0 whenever an exception is caught, and 0 fails the success check below.
            code = response!!.getCode()
        } catch (e: IOException) {
            exception = e
            e.printStackTrace()
            NeteaseMusicUtils.log("AdUtils", "adThirdMonitorStatistic fail $url, IOException: $e")
            // The finally block still runs on these early returns, so the response is closed and
            // the event is logged.
            return false
        } catch (e: NetworkException) {
            exception = e
            e.printStackTrace()
            NeteaseMusicUtils.log("AdUtils", "adThirdMonitorStatistic fail $url, CloudMusicHttpException: $e")
            return false
        } catch (e: IllegalArgumentException) {
            exception = e
            e.printStackTrace()
            // This case does not return early; it falls through with code 0 and ends in the false
            // branch.
            NeteaseMusicUtils.log("AdUtils", "adThirdMonitorStatistic fail $url, IllegalArgumentException: $e")
        } finally {
            if (response != null) {
                response.close()
            }
            // Every attempt, whether it succeeded or failed, logs its status code and its
            // exception text (or "" when there was none).
            StatisticsUtils.logEvent("adMonitorRequest", "code", code, "exception", exception?.toString() ?: "", "url", url)
        }
        // Only 200 and 302 count as success; any other status, including 0 after a caught
        // exception, returns false.
        return if (code == 302 || code == 200) {
            NeteaseMusicUtils.log("AdUtils", "adThirdMonitorStatistic success, code : $code, url: $url")
            true
        } else {
            NeteaseMusicUtils.log("AdUtils", "adThirdMonitorStatistic fail , code: $code, url: $url")
            false
        }
    }

    fun reportMonitorAndThirdParty(obj: Any?, isClick: Boolean, thirdParties: ArrayList<String>?, thirdBlackList: HashSet<String>?) {
        // The first-party report is queued before the third-party URLs are processed.
        reportBasic(obj, isClick)
        reportThirdPartyUrls(obj, thirdParties, thirdBlackList, isClick)
    }

    fun reportThirdPartyUrls(obj: Any?, thirdParties: ArrayList<String>?, thirdBlackList: HashSet<String>?, isClick: Boolean) {
        // Copying into a new list turns a null input into an empty list, which sendThirdPartyUrls
        // then returns on right after logging.
        val requestOriginalUrls = ArrayList<String>()
        if (thirdParties != null) {
            requestOriginalUrls.addAll(thirdParties)
        }
        sendThirdPartyUrls(requestOriginalUrls, thirdBlackList, isClick)
    }

    fun sendThirdPartyUrls(thirdParties: ArrayList<String>?, thirdBlackList: HashSet<String>?, isClick: Boolean) {
        NeteaseMusicUtils.log("AdUtils", "adThirdMonitorStatistic request original: " + thirdParties + ", isClick: " + isClick
                + "blackList: " + (thirdBlackList?.toString() ?: ""))
        if (thirdParties == null || thirdParties.size == 0) {
            return
        }

        for (originUrl in thirdParties) {
            // Blank entries are skipped, and each remaining URL becomes its own scheduled task.
            if (StringUtils.isBlank(originUrl)) {
                continue
            }
            val url = resolveMonitorUrl(originUrl, thirdBlackList)
            if (null != url) {
                ScheduledTaskManager.getInstance().addTask(AdScheduledTask(url, 2, isClick, false))
            }
        }
    }

    fun toAdMonitorData(resource: Any?, isClick: Boolean): AdMonitorData {
        // The same instance is returned, not a copy, so the overrides that MonitorReportTask.run
        // writes land on the caller's object. Any other type gets a fresh empty AdMonitorData.
        if (resource is AdMonitorData) {
            return resource
        }
        return AdMonitorData()
    }

    /**
     * 解析三方链接，针对不同的三方监播，进行加密处理
     */
    fun resolveMonitorUrl(url: String, thirdBlackList: Set<String>?): String {
        val jdUrl = Uri.parse(url)
        val jdHost = jdUrl.host
        // A URL with no host, such as a relative or unparsable one, is returned unchanged.
        if (StringUtils.isBlank(jdHost)) {
            return url
        }
        // The lowercased host is tested by substring in a fixed order, and the first match wins. A
        // blacklisted keyword returns the URL with no macro replacement and no nonce; an unmatched
        // host is also returned as is.
        val lowerHost = jdHost!!.lowercase(Locale.getDefault())
        if (lowerHost.contains("miaozhen")) {
            if (!containsInBlackList(thirdBlackList, "miaozhen")) {
                return addNonceParam(replaceMiaozhenMacros(url))
            }
            return url
        } else if (lowerHost.contains("admaster")) {
            if (!containsInBlackList(thirdBlackList, "admaster")) {
                return addNonceParam(replaceAdmasterMacros(url))
            }
            return url
        } else if (lowerHost.contains("doubleclick")) {
            if (!containsInBlackList(thirdBlackList, "doubleclick")) {
                return addNonceParam(replaceDoubleClickMacros(url))
            }
            return url
        } else if (lowerHost.contains("tanx")) {
            if (!containsInBlackList(thirdBlackList, "tanx")) {
                return addNonceParam(replaceTanxMacros(url))
            }
            return url
        }
        return url
    }

    fun getWifiMacAddress(): String {
        val macAddress = DeviceInfoUtils.getMacAddress(NeteaseMusicApplication.getInstance())
        // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", and a null address becomes "".
        return (macAddress?.replace(":".toRegex(), "") ?: "").uppercase(Locale.getDefault())
    }

    fun md5WithFlag(original: String?, flag: Boolean): String {
        var ret = ""
        if (original != null) {
            try {
                // Hashes the text joined to the flag, for example "abc" and true gives
                // MD5("abc_true"); a null input returns "".
                ret = NeteaseMusicUtils.MD5(original + "_" + flag)
            } catch (e: JSONException) {
            }
        }
        return ret
    }

    fun containsInBlackList(thirdBlackList: Set<String>?, miaozhen: String?): Boolean {
        // A null or empty set means nothing is blocked; otherwise the check is exact,
        // case-sensitive set membership.
        if (thirdBlackList == null || thirdBlackList.size == 0) {
            return false
        }

        return thirdBlackList.contains(miaozhen)
    }

    fun nullToEmpty(content: String?): String {
        if (content == null) {
            return ""
        }
        return content
    }

    /**
     * Holds one report's fields until LoadingTask runs it. A negative number or an empty string
     * means "leave the existing AdMonitorData field as it is".
     */
    private class MonitorReportTask(private val obj: Any?, private val isClick: Boolean,
            private val resourceId: String?, private val resourceType: Int, private val absolutePosition: Int,
            private val relativePosition: Int, private val target: String?, private val style: String?,
            private val button: String?,
            private val anchorId: String?,
            private val workId: String?) : Runnable {

        override fun run() {
            val data = toAdMonitorData(obj, isClick)
            if (!TextUtils.isEmpty(resourceId)) {
                data.resourceId = resourceId
            }
            if (resourceType >= 0) {
                data.resourceType = resourceType
            }
            if (absolutePosition >= 0) {
                data.absolutePosition = absolutePosition
            }
            if (relativePosition >= 0) {
                data.relativePosition = relativePosition
            }
            // The checks differ on purpose here: target and button use isNotBlank, while style,
            // anchorId and workId use isNotEmpty. So a whitespace-only style is written, but a
            // whitespace-only target is not.
            if (StringUtils.isNotBlank(target)) {
                data.target = target
            }
            if (StringUtils.isNotEmpty(style)) {
                data.style = style
            }
            if (StringUtils.isNotBlank(button)) {
                data.button = button
            }
            if (StringUtils.isNotEmpty(anchorId)) {
                data.anchorId = anchorId
            }
            if (StringUtils.isNotEmpty(workId)) {
                data.workId = workId
            }

            // The type is read after the overrides, from the object that will be serialized.
            val type = data.type
            if (type == 1 || type == 200001) {
                val config = NetworkManager.getInstance().config
                // these types are not reported here when the config's filter matches /api/ad/get
                if (config.getRequestFilter().contains("/api/ad/get")) {
                    // Returning here skips the queue entirely, so no cloud report is sent for
                    // these types.
                    return
                }
            }
            // Serialization happens at this point, so the JSON reflects the overrides applied
            // above.
            ScheduledTaskManager.getInstance().addTask(AdCloudReportTask(JSON.toJSONString(data), isClick))
        }
    }
}
