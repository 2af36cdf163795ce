/*
 * Pairs a splash-screen type string with its resource. The TYPE_ constants list the type values
 * this code names.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class SplashScreenResultVO(
    val splashScreenType: String = "",
    val splashScreenRes: SplashScreenResBase? = null
) : Serializable, INoProguard {
    companion object {
        const val TYPE_CALENDAR = "COMMENT_CALENDAR"
        const val TYPE_CREATIVE = "CREATIVE"
        const val TYPE_AD = "AD"
        private const val serialVersionUID = -90000106L
    }
}
