/*
 * Carries an ad's external monitoring parameters and flattens them into a string-keyed map through
 * convertToMap.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class AdExternalMonitorInfo(
    val aliAdId: String = "",

    val reqId: String = "",

    val dspId: String = "",

    val needClickPosInfo: Boolean = false,

    val monitorType:String = "1",

    val extMonitor: String = ""
): Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000112L
    }

    /**
     * Keys match the property names. Every value is non-null because every property is, although
     * the return type allows null. needClickPosInfo is boxed as a Serializable Boolean.
     */
    fun convertToMap(): Map<String, Serializable?> {
        return HashMap<String, Serializable>().also {
            it["aliAdId"] = aliAdId
            it["reqId"] = reqId
            it["dspId"] = dspId
            it["needClickPosInfo"] = needClickPosInfo
            it["monitorType"] = monitorType
            it["extMonitor"] = extMonitor
        }
    }
}
