/*
 * Reads the SIM's MCC+MNC code and name from the telephony service, turning an absent service, a
 * null value or any thrown exception into "". The code is then mapped to a type number, and the
 * type number to a word.
 */
package com.netease.cloudmusic.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * The SIM card's carrier, read from the telephony service: its MCC+MNC code, its name and its type
 * (0 telecom, 1 unicom, 2 mobile, -1 none or another carrier).
 */
object OperatorUtils {

    private fun telephony(): TelephonyManager? =
        ApplicationWrapper.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    @JvmStatic
    fun getCarrierCode(): String = runCatching { telephony()?.simOperator }.getOrNull() ?: ""

    @JvmStatic
    fun getSimOperatorName(): String = runCatching { telephony()?.simOperatorName }.getOrNull() ?: ""

    @JvmStatic
    fun getCarrierName(): String = getSimOperatorName()

    @JvmStatic
    fun getCarrier(): String = getSimOperatorName()

    @JvmStatic
    fun getOperatorName(): String = getSimOperatorName()

    @JvmStatic
    fun getCarrierType(): Int = when (getCarrierCode()) {
        "46003", "46005", "46011" -> 0
        "46001", "46006", "46009" -> 1
        "46000", "46002", "46004", "46007", "46008" -> 2
        else -> -1
    }

    @JvmStatic
    fun getOperatorType(): String = when (getCarrierType()) {
        0 -> "telecom"
        1 -> "unicom"
        2 -> "mobile"
        else -> "unknown"
    }
}
