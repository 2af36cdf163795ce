/*
 * Serializable holder for a QR code's title, subtitle and optional url. Title and subtitle default
 * to empty strings.
 */
package com.netease.cloudmusic.tv.signin2.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class QrCodeVO(
    val title: String = "",
    val subTitle: String = "",
    val url: String? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -883527957316027961L
    }
}
