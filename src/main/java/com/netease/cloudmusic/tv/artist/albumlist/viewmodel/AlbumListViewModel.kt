/*
 * Sends album subscribe or unsubscribe requests and hands each result back as LiveData produced by
 * fetchLiveData and loadData, keyed by the album id.
 */
package com.netease.cloudmusic.tv.artist.albumlist.viewmodel

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.albumlist.api.AlbumApi

class AlbumListViewModel : ResultLoader() {

    val albumApi: AlbumApi = RetrofitProvider.createDefaultRetrofit().create(AlbumApi::class.java)

    /**
     * Chooses the call by the wanted end state: true subscribes, false unsubscribes.
     */
    fun setSubscribed(subscribed:Boolean, albumId: String): LiveData<LoadResult<String, String>> {
        return if(subscribed) subscribeAlbum(albumId) else unsubscribeAlbum(albumId)
    }

    fun subscribeAlbum(albumId : String): LiveData<LoadResult<String, String>> {
        return fetchLiveData(albumId) {
            loadData(albumId) {
                // albumId must be numeric, since toLong() throws NumberFormatException otherwise.
                albumApi.subscribeAlbum(albumId.toLong())
            }
        }
    }

    fun unsubscribeAlbum(albumId : String): LiveData<LoadResult<String, String>> {
        return fetchLiveData(albumId) {
            loadData(albumId) {
                albumApi.unsubscribeAlbum(albumId.toLong())
            }
        }
    }

}
