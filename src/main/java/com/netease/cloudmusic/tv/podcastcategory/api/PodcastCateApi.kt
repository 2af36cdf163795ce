/*
 * Declares the Retrofit suspend endpoints for one category's radio list, paged by cursor, and for
 * the full category list. Both are POST requests whose arguments travel as query parameters, and
 * both return an ApiResult.
 */
package com.netease.cloudmusic.tv.podcastcategory.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.podcastcategory.bean.CategoryInfoVo
import com.netease.cloudmusic.tv.podcastcategory.bean.CategoryRadioResult
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * @description 播客分页请求api层。
 */
interface PodcastCateApi {

    // 分类播客分页访问api
    @POST("dj/tv/radio/category/radio/list")
    suspend fun getPodcastCate(
        @Query("cursor") cursor: String?,
        @Query("limit") limit: Int = 20,
        @Query("parentId") parentId: String,
        @Query("subId") subId: String = "000",
        @Query("sortType") sortType: String = "rcmd"
    ): ApiResult<CategoryRadioResult>

    /**
     * Takes no parameters and returns every category in one response, with no cursor.
     */
    @POST("dj/tv/radio/category/list")
    suspend fun getCategoryList(): ApiResult<List<CategoryInfoVo>>
}
