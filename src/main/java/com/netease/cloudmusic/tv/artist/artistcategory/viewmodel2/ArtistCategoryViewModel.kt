/*
 * Fetches the artist category lists within a caller-supplied coroutine scope, exposes the outcome
 * as LiveData of a LoadResult, and keeps the last successful response.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.viewmodel2

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ScopedResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistcategory.api.ArtistCategoryApi
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistCategoryInfoVO
import com.netease.cloudmusic.tv.artist.artistcategory.beans.CategoryDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

public class ArtistCategoryViewModel(scope: CoroutineScope) : ScopedResultLoader(scope) {
  private val api: ArtistCategoryApi =
      RetrofitProvider.createDefaultRetrofit().create(ArtistCategoryApi::class.java)

  /**
   * Holds the data of the latest successful category response; it stays null until one succeeds
   * and is left unchanged when a call fails.
   */
  private var categoryInfo: ArtistCategoryInfoVO? = null

  /**
   * Two fixed lists of placeholder categories, five numbered ones and four filters, each with a
   * single space as its second value.
   */
  private val defaultCategories: ArtistCategoryInfoVO = ArtistCategoryInfoVO(
      mutableListOf<CategoryDTO>(
          CategoryDTO("分类1", " "),
          CategoryDTO("分类2", " "),
          CategoryDTO("分类3", " "),
          CategoryDTO("分类4", " "),
          CategoryDTO("分类5", " ")
      ),
      mutableListOf<CategoryDTO>(
          CategoryDTO("全部", " "),
          CategoryDTO("男", " "),
          CategoryDTO("女", " "),
          CategoryDTO("组合", " ")
      )
  )

  public fun loadCategoryInfo(): LiveData<LoadResult<Unit, ArtistCategoryInfoVO>> {
    return fetchLiveData(Unit) {
      // Waits three seconds inside the fetch before the request is sent, so every result, success
      // or failure, arrives at least that late.
      delay(3000)
      loadData(Unit) {
        api.loadCategories().also {
          if (it.isSuccess) {
            categoryInfo = it.data
          }
        }
      }
    }
  }
}
