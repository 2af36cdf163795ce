/*
 * Holds an optional weather object, null by default, in a Java-serializable data class.
 */
package com.netease.iot.base.playeranimmode.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class WeatherModeInfo(
    var weatherDTO: WeatherDTO? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000085L
    }
}
