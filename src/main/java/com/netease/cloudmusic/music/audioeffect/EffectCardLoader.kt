/*
 * Requests the effect list from one endpoint and caches the raw data string in LyricEffectStore.
 * fetchEffectCardTypes skips the request when EffectCardManager already has cards, and otherwise
 * also parses the data with Moshi into an EffectCardTypeList. prefetchEffectCards only caches.
 * Both catch every failure, so callers never see an error.
 */
package com.netease.cloudmusic.music.audioeffect

import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.retrofit.MoshiProvider

class EffectCardLoader {
    companion object EffectCardFetcher {
        suspend fun fetchEffectCardTypes() {
            val manager = EffectCardManager
            // Returns early once cards exist, so repeated calls make no request.
            if (!manager.isCardsEmpty()) {
                return
            }

            // Any throwable from the request or the parse ends as null.
            val result = try {
                var cardTypeList: EffectCardTypeList? = null
                val request = RequestFactory.createUrlRequest("usertool/jingyun/effect/list/all")
                request.execute<Unit> { jsonObject ->
                    if (!jsonObject.isNull("data")) {
                        val data = jsonObject.getString("data")
                        LyricEffectStore.cacheEffectList(data)
                        cardTypeList = MoshiProvider.getMoshi().adapter(EffectCardTypeList::class.java).fromJson(data ?: "")
                    }
                }
                cardTypeList
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        fun prefetchEffectCards() {
            runCatching {
                val request = RequestFactory.createUrlRequest("usertool/jingyun/effect/list/all")
                request.execute<Unit> { jsonObject ->
                    if (!jsonObject.isNull("data")) {
                        LyricEffectStore.cacheEffectList(jsonObject.getString("data"))
                    }
                }
            }
        }
    }
}
