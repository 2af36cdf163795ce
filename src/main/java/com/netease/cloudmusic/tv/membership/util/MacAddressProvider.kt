/*
 * Produces the device's MAC address as a string by picking a lookup from the API level, and can
 * hash it with MD5. Below M it asks WifiManager, on M it reads the wlan0 address file in sysfs,
 * and from N on it scans network interfaces for wlan0. Each lookup returns the same fixed fallback
 * string on the failures it catches.
 */
package com.netease.cloudmusic.tv.membership.util

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import encrypt.util.EncryptUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object MacAddressProvider {

    fun md5MacAddress(context: Context): String {
        // The text is turned into bytes with the platform default charset before hashing, so the
        // hash covers the colons and the letter case. The sysfs path keeps the file's case, while
        // the other two paths return upper case.
        val mac = context.getLocalMacAddress().toByteArray()
        return EncryptUtils.md5(mac)
    }

    fun readWlanAddress(): String {
        val macAddress: String
        val bufReader: BufferedReader?
        try {
            bufReader =
                BufferedReader(FileReader(File("/sys/class/net/wlan0/address")))
            // use closes the reader even if readLine throws. Only IOException is caught, and it
            // yields the fallback string.
            macAddress = bufReader.use { it.readLine() }
        } catch (e: IOException) {
            e.printStackTrace()
            return "02:00:00:00:00:00"
        }
        return macAddress
    }

    /**
     * Picks the MAC address lookup that fits the running API level.
     */
    fun Context.getLocalMacAddress(): String {
        val defaultMac = "02:00:00:00:00:00"
        // For example, API 22 goes to WifiManager, API 23 alone reads sysfs, and 24 or above scans
        // interfaces. The three ranges cover every level, so the else branch is not reached.
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                getWifiManagerMacAddress()

            }
            Build.VERSION.SDK_INT in Build.VERSION_CODES.M until Build.VERSION_CODES.N -> {
                readWlanAddress()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                getNetworkInterfaceMacAddress()
            }
            else -> {
                return defaultMac
            }
        }
    }

    fun Context.getWifiManagerMacAddress(): String {
        val wifi = getSystemService(Context.WIFI_SERVICE) as WifiManager
        var info: WifiInfo? = null
        // An exception while reading connectionInfo leaves info null, which returns the fallback.
        try {
            info = wifi.connectionInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (info == null) {
            return "02:00:00:00:00:00"
        }
        var macAddress: String = info.macAddress
        // Upper-casing with a fixed English locale keeps the result the same across device
        // languages.
        if (macAddress.isNotEmpty()) macAddress =
            macAddress.toUpperCase(Locale.ENGLISH)
        return macAddress
    }

    fun getNetworkInterfaceMacAddress(): String {
        try {
            var all: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0 is used; if none exists, the loop ends and the
                // fallback is returned.
                if (!nif.name.equals("wlan0")) continue
                // A null hardware address fails this non-null assignment, and the exception is
                // caught below, giving the fallback.
                val macBytes: ByteArray = nif.hardwareAddress
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, e.g. 0x0A gives
                    // "0A:". The trailing colon is removed next.
                    res1.append(String.format("%02X:", b))
                }
                if (res1.isNotEmpty()) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return "02:00:00:00:00:00"
    }


}
