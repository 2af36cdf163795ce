/*
 * Builds and keeps the identity values the cookie interceptor sends: a random client id created
 * once and persisted, and an encrypted, URL-encoded JSON of device identifiers. Device info is
 * resolved in layers: the in-memory cache, a stored final value, a time-limited stored encrypted
 * value, and finally a rebuild from the IMEI, MAC and device-id providers. Only a rebuild that
 * obtains a device id is stored as final, and later calls return that value. Both public methods
 * are synchronized on this object, so the read-then-write steps on preferences do not interleave.
 */
package com.netease.cloudmusic.core.security

import android.content.SharedPreferences
import android.os.SystemClock
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.isecurity.SecurityApi
import com.netease.cloudmusic.crypto.caesarson.CaesarsonCryptor
import com.netease.cloudmusic.utils.DeviceInfoUtils
import storage.data.app.config.ConfigPreferences
import java.net.URLEncoder
import org.json.JSONObject

object SecurityInfo {

    /**
     * getDeviceInfo compares this value against elapsedRealtime, and while it is 0 that comparison
     * never reuses the stored encrypted value.
     */
    private var encryptedInfoTime = 0
    /**
     * An empty string means nothing is cached. It is filled only from the stored final value.
     */
    private var cachedDeviceInfo: String = ""

    private fun encryptInfo(info: String): String {
        // Reinitializes the cryptor before every encryption, then URL-encodes the output as UTF-8
        // so it can be used as a cookie value.
        CaesarsonCryptor.initWithConfig("CeLwrg==")
        return URLEncoder.encode(CaesarsonCryptor.encrypt(info), "UTF-8")
    }

    @Synchronized
    fun getCid(): String {
        val sp = getPreferences()
        var str = sp.getString("cid", null)
        if (str == null) {
            // The id is six random lowercase letters followed by ".<current millis>.01.4", for
            // example "abcdef.1234567890123.01.4". It is saved with apply, so later calls read the
            // same id back.
            str = buildString {
                (1..6).forEach { _ ->
                    val index = (('a'..'z').random())
                    append(index)
                }
                append(".${System.currentTimeMillis()}.01.4")
            }
            sp.edit().putString("cid", str).apply()
        }
        return str
    }

    @Synchronized
    fun getDeviceInfo(): String {
        if (cachedDeviceInfo.isNotEmpty()) {
            return cachedDeviceInfo
        }
        val sp = getPreferences()
        val finalDeviceInfo = sp.getString("device_info_final", null)
        if (finalDeviceInfo != null) {
            cachedDeviceInfo = finalDeviceInfo
            return finalDeviceInfo
        }
        val encryptedDeviceInfo = sp.getString("device_info_encrypted", null)
        // The stored encrypted value is reused only when encryptedInfoTime is nonzero and less
        // than 8*60*60*1000 = 28,800,000 ms (eight hours) behind elapsedRealtime.
        if (encryptedDeviceInfo != null && encryptedInfoTime != 0 && SystemClock.elapsedRealtime() - encryptedInfoTime < 8 * 60 * 60 * 1000) {
            return encryptedDeviceInfo
        }

        // A rebuild starts from the stored plain JSON, so fields collected by earlier calls are
        // kept; with nothing stored it starts from an empty object.
        val rawDeviceInfo = sp.getString("device_info", null) ?: "{}"
        val deviceInfoJson = JSONObject(rawDeviceInfo)
        // Because || short-circuits, the MAC provider is asked only when this call did not fill
        // "ie".
        val imeiAndMacInfoGetted = fillFromProvider(deviceInfoJson, "ie", ImeiProvider) ||
                fillFromProvider(deviceInfoJson, "mc", MacAddressProvider)
        val idDidInfoGetted = fillFromProvider(deviceInfoJson, "ydid", DeviceIdProvider)
        val result = if (imeiAndMacInfoGetted || idDidInfoGetted) {
            val newDeviceInfo = deviceInfoJson.toString()
            val encryptedInfo = encryptInfo(newDeviceInfo)
            // With a device id the result is saved as final. Otherwise the plain JSON and its
            // encrypted form are saved so that later rebuilds continue from the fields gathered so
            // far.
            if (idDidInfoGetted) {
                sp.edit().putString("device_info_final", encryptedInfo).apply()
            } else {
                sp.edit().putString("device_info", newDeviceInfo)
                    .putString("device_info_encrypted", encryptedInfo)
                    .apply()
            }
            encryptedInfo
        } else {
            // When nothing new was filled, the method returns the stored encrypted value, or else
            // encrypts the current JSON, and saves nothing.
            encryptedDeviceInfo ?: encryptInfo(deviceInfoJson.toString())
        }
        return result
    }

    private fun getPreferences(): SharedPreferences =
        ConfigPreferences.getInstance(
            ApplicationWrapper.getInstance(),
            "core_security_info"
        )

    private fun fillFromProvider(json: JSONObject, key: String, provider: () -> String?): Boolean {
        // Fills a key only when it is absent or JSON null. A provider that returns null or ""
        // leaves the key unset and yields false.
        if (json.isNull(key)) {
            val value = provider()
            if (value?.isNotEmpty() == true) {
                json.put(key, value)
                return true
            }
        }
        return false
    }

    private object ImeiProvider: () -> String? {
        override fun invoke(): String? {
            return DeviceInfoUtils.getImei(ApplicationWrapper.getInstance())?.let {
                // A blank value or the literal text "null" counts as no value.
                if (it.isBlank() || it == "null") {
                    null
                } else {
                    it
                }
            }
        }
    }

    private object MacAddressProvider: () -> String? {
        override fun invoke(): String? {
            return DeviceInfoUtils.getMacAddress(ApplicationWrapper.getInstance()).let {
                // This exact address counts as no value, so "mc" stays unset.
                if (it == "02:00:00:00:00:00") {
                    null
                } else {
                    it
                }
            }
        }
    }

    private object DeviceIdProvider: () -> String? {
        override fun invoke(): String? {
            return ServiceFacade.get(SecurityApi::class.java).getDeviceId()
        }
    }
}
