/*
 * Loads per-song player-mode extras on the IO dispatcher and exposes them as LiveData.
 * loadWeatherMode decodes the weatherModeExtraInfo string inside the response data with Moshi and
 * posts the resulting weather code to weatherModeData, falling back to 0. loadMeta posts the raw
 * data string to metaData. Both parsers post from a background thread, and exceptions from the
 * request or the parsing are caught and printed.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.iot.base.playeranimmode.data.WeatherModeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class PlayerModeViewModel : ViewModel() {
    val weatherModeData = MutableLiveData<Int>()

    fun loadWeatherMode(songId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                RequestFactory.createUrlRequest("playermode/pl/extra-info")
                    .addObjectParams("id", songId).execute(object : JsonParser<Unit> {
                        override fun parse(json: JSONObject) {
                            handle(json)
                        }

                        private fun handle(json: JSONObject) {
                            // A missing data object posts 0 rather than leaving the value
                            // unchanged, so observers still get a result.
                            if (json.isNull("data")) {
                                weatherModeData.postValue(0)
                                return
                            }
                            val data = json.getJSONObject("data")
                            if (data.isNull("weatherModeExtraInfo")) {
                                weatherModeData.postValue(0)
                            } else {
                                // weatherModeExtraInfo holds JSON text that is decoded into
                                // WeatherModeInfo. A null adapter result, weatherDTO or weather at
                                // any step falls back to 0.
                                weatherModeData.postValue(
                                    MoshiProvider.getMoshi()
                                        .adapter(WeatherModeInfo::class.java)
                                        .fromJson(data.getString("weatherModeExtraInfo"))
                                        ?.weatherDTO?.weather?.toInt() ?: 0
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val metaData = MutableLiveData<String?>()
    fun loadMeta(songId: Long, id: Long? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val request =
                    RequestFactory.createUrlRequest("playermode/showmeta/get").addObjectParams(
                        "id",
                        songId
                    )
                // The songId parameter is added only when id is non-null, so the request always
                // carries id=songId and carries songId=id only when id is given.
                id?.let { request.addObjectParams("songId", it) }
                request.execute(object : JsonParser<Unit> {
                    override fun parse(json: JSONObject) {
                        handle(json)
                    }
                    private fun handle(json: JSONObject) {
                        // Unlike loadWeatherMode, missing data posts nothing here, so metaData
                        // keeps its previous value.
                        if (!json.isNull("data")) {
                            metaData.postValue(json.getString("data"))
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
    }
}
