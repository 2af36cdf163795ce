/*
 * Captures one HTTP request outcome together with the network type, carrier name and local time
 * taken when it is built.
 */
package com.netease.cloudmusic.network.deteck.monitor

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.cronet.CronetHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HttpRecord(url: String, host: String, error: Exception?, success: Boolean) : INoProguard {

    var networkType: String = "other"
    var operator: String = "unknown"
    var url: String = ""
    var host: String = ""
    var error: Exception? = null
    var success: Boolean = false
    var time: String = ""

    init {
        // Wifi is checked before cellular, so a device reporting both is recorded as wifi; any
        // other state becomes other.
        networkType = if (CronetHelper.isWifi()) {
            "wifi"
        } else if (CronetHelper.isCellular()) {
            "cellular"
        } else {
            "other"
        }
        // The time has no date part, so records from different days can share the same time
        // string.
        time = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date())
        operator = CronetHelper.operatorName()
        this.url = url
        this.host = host
        this.error = error
        this.success = success
    }

    override fun toString(): String {
        return "HttpRecord(networkType='$networkType', operator='$operator', url='$url', error=$error, success=$success, time=$time)"
    }

}
