/*
 * Carries province, city, weather and temperature as plain strings, each defaulting to empty, in a
 * serializable holder.
 */
package com.netease.iot.base.playeranimmode.data

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class WeatherDTO(
    var province: String = "",
    var city: String ="",
    var weather: String = "",
    var temperature: String = ""
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -98189102L
    }

}
