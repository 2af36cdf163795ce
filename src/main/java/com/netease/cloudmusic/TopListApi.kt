/*
 * Retrofit suspend call that fetches the top list category detail as an ApiResult of BillBoard
 * items.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.meta.BillBoard
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.GET

/**
 * <p> 榜单
 *
 */
interface TopListApi {
    @GET(value = "toplist/mchannel/category/detail")
    suspend fun fetchCategoryDetail(): ApiResult<List<BillBoard>>
}
