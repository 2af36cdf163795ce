/*
 * Loads two lists of audio effects and publishes them as one result through LiveData. loadEffects
 * first publishes an empty state on the main thread. It then starts the promoted-list and
 * full-list requests concurrently with the same parameters and waits for both. It builds an
 * OrderItemPresenter from whichever list came back non-empty. A failure in either request is
 * turned into null, so an error is published only when both lists are null or empty.
 */
package com.netease.cloudmusic.tv.audioeffect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.state.EmptyState
import com.netease.cloudmusic.state.ErrorResult
import com.netease.cloudmusic.state.Result2
import com.netease.cloudmusic.state.ValueState
import com.netease.cloudmusic.tv.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.lang.reflect.Type

class AudioEffectViewModel : ViewModel() {

    /**
     * Observers first see EmptyState, then either ErrorResult or a ValueState wrapping the
     * presenter.
     */
    val resultLiveData = MutableLiveData<Result2<OrderItemPresenter>>()

    fun loadEffects() {
        viewModelScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main.immediate) {
                // EmptyState is a Java class over the raw Result2, so it needs the cast.
                resultLiveData.value = EmptyState.INSTANCE as Result2<OrderItemPresenter>
            }

            val params = HashMap<String, String>()
            // Both requests share this map, which sends the switch state as "true" or "false".
            params["newVipStrategy"] = BlackVipSwitch.isBlackVipOn().toString()

            // Each request runs in its own async child so the two overlap; catching here keeps one
            // failure from cancelling the other or the launching coroutine.
            val audioPromoted = async {
                try {
                    (RequestFactory.createUrlRequest("usertool/sound/iot/promote").addParams(params) as ApiRequest).execute(PromotedEffectListParser.PARSER)
                }catch (e: Exception){
                    null
                }
            }

            val audioAll = async {
                try {
                    (RequestFactory.createUrlRequest("usertool/sound/iot/all").addParams(params) as ApiRequest).execute(AudioEffectListParser.PARSER)
                }catch (e: Exception){
                    null
                }
            }
            val promotedList = audioPromoted.await()
            val allList = audioAll.await()
            // Example: if promoted is null because its request threw and all is empty, the result
            // is ErrorResult; if promoted has 3 entries and all is null, loading continues and
            // allList is left unset on the presenter.
            if (promotedList.isNullOrEmpty() && allList.isNullOrEmpty()) {
                withContext(Dispatchers.Main.immediate) {
                    resultLiveData.value = ErrorResult()
                }
                return@launch
            }

            val orderItemPresenter = OrderItemPresenter()
            // Leading "no effect" entry of the promoted list
            val clearAudioEffect = AudioEffect()
            // The no-effect entry gets id -1 and a localized name; it is inserted only when
            // promoted results exist, so 3 promoted effects give promotedData 4 items.
            clearAudioEffect.id = -1
            clearAudioEffect.name = NeteaseMusicApplication.getInstance().getString(R.string.dei)
            if (!promotedList.isNullOrEmpty()) {
                val promotedData: ArrayList<AudioEffectItem> = ArrayList()
                promotedData.add(AudioEffectItem(clearAudioEffect, false))
                promotedList?.let {
                    for (promoted in it) {
                        promotedData.add(AudioEffectItem(promoted, false))
                    }
                }
                orderItemPresenter.promotedList = promotedData
            }
            if (!allList.isNullOrEmpty()) {
                val allData: ArrayList<AudioEffectItem> = ArrayList()
                allList?.let {
                    for (other in it) {
                        allData.add(AudioEffectItem(other, false))
                    }
                }
                orderItemPresenter.allList = allData
            }

            // postValue is used rather than a direct assignment because this coroutine runs on
            // Dispatchers.Default; observers receive the value later on the main thread.
            resultLiveData.postValue(ValueState(orderItemPresenter))
        }
    }

    /**
     * Returns null when "data" is absent or JSON null; otherwise it decodes the data string as a
     * list of AudioEffect with Moshi, which throws on malformed JSON.
     */
    private class PromotedEffectListParser : JsonParser<List<AudioEffect>> {

        override fun parse(json: JSONObject): List<AudioEffect>? {
            var effectList: List<AudioEffect>? = null

            if (!json.isNull("data")) {
                val data = json.getString("data")
                val type: Type = Types.newParameterizedType(List::class.java, AudioEffect::class.java)
                val adapter: JsonAdapter<List<AudioEffect>> = MoshiProvider.moshi().adapter(type)
                effectList = adapter.fromJson(data)
            }

            return effectList
        }

        companion object {

            @JvmField
            val PARSER = PromotedEffectListParser()
        }
    }

    /**
     * Decodes the same way as PromotedEffectListParser and is used for the full-list request.
     */
    private class AudioEffectListParser : JsonParser<List<AudioEffect>> {

        override fun parse(json: JSONObject): List<AudioEffect>? {
            var effectList: List<AudioEffect>? = null

            if (!json.isNull("data")) {
                val data = json.getString("data")
                val type: Type = Types.newParameterizedType(List::class.java, AudioEffect::class.java)
                val adapter: JsonAdapter<List<AudioEffect>> = MoshiProvider.moshi().adapter(type)

                effectList = adapter.fromJson(data)
            }

            return effectList
        }

        companion object {

            @JvmField
            val PARSER = AudioEffectListParser()
        }
    }
}
