/*
 * Retrofit service with suspend calls that load an artist's detail and baike info, and that follow
 * or unfollow an artist; ids travel as query parameters and replies come wrapped in ApiResult.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistResult
import retrofit2.http.POST
import retrofit2.http.Query

interface ArtistApi {

    @POST("/api/tv-artist-page/artistdetail")
    suspend fun fetchArtistDetail(@Query("artistId") artistId: String): ApiResult<ArtistResult>

    @POST("/api/block/personal/artist/baike/info/detail/get")
    suspend fun fetchArtistBaikeInfo(@Query("artistId") artistId: String): ApiResult<String>

    @POST("/api/v1/artist/sub/")
    suspend fun subscribeArtist(@Query("artistId") artistId: Long): ApiResult<String>

    /**
     * Takes plural artistIds as a String, unlike subscribeArtist's single Long id.
     */
    @POST("/api/artist/unsub")
    suspend fun unsubscribeArtist(@Query("artistIds") artistIds: String): ApiResult<String>
}
