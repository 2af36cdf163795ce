/*
 * Declares the Retrofit endpoints for the artist category screen: one POST returns the category
 * lists, and the other takes a JSON string as the "request" query parameter and returns a page of
 * artists.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistCategoryInfoVO
import com.netease.cloudmusic.tv.artist.artistcategory.beans.FallsPageResult
import retrofit2.http.POST
import retrofit2.http.Query

public interface ArtistCategoryApi {
  @POST(value = "/api/tv-artist-page/artistcategory/get")
  public suspend fun loadCategories(): ApiResult<ArtistCategoryInfoVO>

  @POST(value = "/api/tv-artist-page/aritsts/get")
  public suspend fun loadArtists(@Query("request") request: String): ApiResult<FallsPageResult>
}
