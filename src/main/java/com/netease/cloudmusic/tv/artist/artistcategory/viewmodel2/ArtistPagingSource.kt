/*
 * Loads artists page by page for the Paging library, filtered by two optional tags. load runs
 * fetchArtists on the IO dispatcher. fetchArtists sends the shared page state and the tags as a
 * JSON request string, updates that page state from the response and numbers each artist's
 * biPosition across pages. The Int key is only a page counter: the real cursor lives in the page
 * field, so each load continues from whatever state the previous one left.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.viewmodel2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistcategory.api.ArtistCategoryApi
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.netease.cloudmusic.tv.flags.FlagHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

public class ArtistPagingSource(
  private val tagOne: String? = null,
  private val tagTwo: String? = null,
) : PagingSource<Int, ArtistSimpleInfoVO>() {
  private val api: ArtistCategoryApi =
      RetrofitProvider.createDefaultRetrofit().create(ArtistCategoryApi::class.java)

  /**
   * Mutable paging state sent with every request; more starts false and size asks for 50 artists
   * per page.
   */
  private val page: Page = Page(more = false, size = 50)
  /**
   * Running count of artists already returned. With 50 per page, the first page gets biPositions 0
   * to 49 and the second starts at 50.
   */
  private var nextPosition = 0

  val placeholderArtists by lazy {
    listOf(
        ArtistSimpleInfoVO(
            "test",
            4941,
            "https://images.example/obj/artist/cover1.jpeg"
        ),
        ArtistSimpleInfoVO(
            "test",
            10559,
            "https://images.example/obj/artist/cover2.jpeg"
        ),
        ArtistSimpleInfoVO(
            "test",
            10559,
            "https://images.example/obj/artist/cover3.jpg"
        ),
        ArtistSimpleInfoVO(
            "test",
            10559,
            "https://images.example/obj/artist/cover4.jpeg"
        ),
        ArtistSimpleInfoVO(
            "test",
            10559,
            "https://images.example/obj/artist/cover5.jpeg"
        )
    )
  }

  internal suspend fun fetchArtists(): List<ArtistSimpleInfoVO> {
    // When the flag is on, fixed placeholder artists are served instead of querying the server
    if (FlagHolder.INSTANCE.enabled) {
      return placeholderArtists
    }
    var artists = emptyList<ArtistSimpleInfoVO>()

    // Builds an object with "rpcPage" holding the current page fields and "condition" holding both
    // tags, then sends it as a single string.
    val requestObject = JSONObject()
    requestObject.put("rpcPage", JSONObject().apply {
      put("cursor", page.cursor)
      put("more", page.more)
      put("size", page.size)
      put("total", page.total)
    })
    requestObject.put("condition", JSONObject().apply {
      put("tagOne", tagOne)
      put("tagTwo", tagTwo)
    })
    val requestString = requestObject.toString()
    api.loadArtists(requestString).also {
      if (!it.isSuccess) {
        throw it.exception ?: CMNetworkIOException("getArtistList error")
      }
      val data = it.data
      // If the response has a page, page.copy is called with it; otherwise more is set to false,
      // which ends paging.
      data?.page?.let { p -> page.copy(p) } ?: kotlin.run { page.more = false }
      artists = data?.artists.orEmpty()
      artists.forEachIndexed { index, artist ->
        artist.biPosition = nextPosition + index
      }
      nextPosition += artists.size
    }
    return artists
  }

  override fun getRefreshKey(state: PagingState<Int, ArtistSimpleInfoVO>): Nothing? {
    return null
  }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArtistSimpleInfoVO> {
    return try {
      // A null key from the first load or a refresh maps to 0, since getRefreshKey always returns
      // null.
      val position = params.key ?: 0

      withContext(Dispatchers.IO) {
        val artists = fetchArtists()
        // Read after fetchArtists so the updated flag is used. With the placeholder flag on, more
        // keeps its initial false, so a single page of five artists ends the list.
        val nextKey = if (page.more) position + 1 else null
        // No previous key, so loading never goes backwards.
        LoadResult.Page(artists, null, nextKey)
      }
    } catch (exception: Exception) {
      // A failed response or a network error becomes an error result instead of being thrown to
      // the pager.
      LoadResult.Error(exception)
    }
  }
}
