package com.netease.cloudmusic.tv.artist.albumlist.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.artist.albumlist.bean.AlbumDetailVO
import retrofit2.http.POST as o
import retrofit2.http.Query as t

interface AlbumApi {

    /**
     * The whole request travels as one JSON string in the "request" parameter.
     */
    @o("/api/tv-artist-page/album/get")
    suspend fun getAlbumDetail(@t("request") requestParam: String) : ApiResult<AlbumDetailVO>

    /**
     * Sub and unsub take the numeric album id.
     */
    @o("/api/album/sub")
    suspend fun subscribeAlbum(@t("id") id : Long) : ApiResult<String>

    @o("/api/album/unsub")
    suspend fun unsubscribeAlbum(@t("id") id : Long) : ApiResult<String>

}
