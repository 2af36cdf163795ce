/*
 * Fetches activity popup details on the IO dispatcher and publishes them through LiveData.
 * loadPopupInfo builds a URL request whose inline JsonParser reads the response's data object into
 * a PopupInfo and posts it to popupInfo. Any exception thrown while building or executing the
 * request is caught and printed, so observers receive nothing in that case.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.utils.OnceValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActivityPopupViewModel : ViewModel() {
    val resultLiveData = MutableLiveData<OnceValue<Unit>>()
    val popupInfo = MutableLiveData<PopupInfo>()

    fun loadPopupInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                RequestFactory.createUrlRequest("music/multi/terminal/tv/black/play/model/activity/info/get")
                    .execute(object : JsonParser<Unit> {

                        override fun parse(responseRoot: JSONObject): Unit {
                            handle(responseRoot)
                        }

                        private fun handle(responseRoot: JSONObject) {
                            // When data is absent or JSON null nothing is posted, so popupInfo
                            // keeps whatever value it held before.
                            if (!responseRoot.isNull("data")) {
                                val data = responseRoot.getJSONObject("data")
                                // postValue is required because this runs on a background thread,
                                // and optString tolerates a missing key instead of throwing.
                                popupInfo.postValue(
                                    PopupInfo(
                                        data.optString("actIcon"),
                                        data.optString("popUpImg"),
                                        data.optString("popUpUrl")
                                    )
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class PopupInfo(val actIcon: String, val popUpImg: String, val popUpUrl: String)
}
