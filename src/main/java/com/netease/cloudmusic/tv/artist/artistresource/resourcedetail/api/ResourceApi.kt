/*
 * Declares three POST endpoints for an artist's music lists, MVs and albums, each taking a single
 * request query string; as suspend functions they must be called from a coroutine.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvResponseVO
import org.json.JSONObject
import retrofit2.http.POST
import retrofit2.http.Query

interface ResourceApi {

    /**
     * The result stays an untyped string.
     */
    @POST("/api/tv-artist-page/musiclists")
    suspend fun fetchMusicLists(
        @Query("request") request: String
    ): ApiResult<String>

    @POST("/api/tv-artist-page/mvlist")
    suspend fun fetchMvList(
        @Query("request") request: String
    ): ApiResult<MvResponseVO>

    @POST("/api/tv-artist-page/albumlist")
    suspend fun fetchAlbumList(
        @Query("request") request: String
    ): ApiResult<JSONObject>


}
