/*
 * Declares the Retrofit endpoints for an album: a detail fetch that takes a JSON request string,
 * plus subscribe and unsubscribe calls keyed by numeric album id.
 */
package com.netease.cloudmusic.tv.artist.albumlist.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.artist.albumlist.bean.AlbumDetailVO
import retrofit2.http.POST
import retrofit2.http.Query

interface AlbumApi {

    /**
     * The whole request object travels as one query value, not as a body.
     */
    @POST("/api/tv-artist-page/album/get")
    suspend fun getAlbumDetail(@Query("request") requestParam: String) : ApiResult<AlbumDetailVO>

    @POST("/api/album/sub")
    suspend fun subscribeAlbum(@Query("id") id : Long) : ApiResult<String>

    @POST("/api/album/unsub")
    suspend fun unsubscribeAlbum(@Query("id") id : Long) : ApiResult<String>

}
