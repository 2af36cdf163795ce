/*
 * Subscribes to or unsubscribes from an artist through the artist API and returns the outcome as
 * live data keyed by the artist id. loadArtist picks the call from its flag, and each helper wraps
 * one API request in fetchLiveData and loadData.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.datasource

import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistdetail.api.ArtistApi

class ArtistDetailRepository: ResultLoader() {

    private val api = RetrofitProvider.createDefaultRetrofit().create(ArtistApi::class.java)

    private fun loadDetail(artistId: String) = fetchLiveData(artistId) {
        loadData(artistId) {
            // The unsubscribe request takes the id inside brackets, so "42" is sent as "[42]".
            api.unsubscribeArtist("[$artistId]")
        }
    }

    private fun loadArtistInfo(artistId: String) = fetchLiveData(artistId) {
        loadData(artistId){
            // toLong throws NumberFormatException if the id is not numeric.
            api.subscribeArtist(artistId.toLong())
        }
    }

    fun loadArtist(artistId: String, subscribe: Boolean) =
        if(subscribe) {
            loadArtistInfo(artistId)
        } else {
            loadDetail(artistId)
        }

}
