/*
 * Base for the search paging sources. Each load runs the subclass's fetchItems on the IO
 * dispatcher and wraps the list in a page, or returns an error result if it throws. fetchItems
 * gets no page number; subclasses read the one SearchQuery this instance holds, which starts at
 * page 0 with hasMore true.
 */
package com.netease.cloudmusic.app.card.mapper

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class SearchPagingSource<T : Any>(keyword: String) : PagingSource<Int, T>() {
    private val query: SearchQuery = SearchQuery(keyword, 0, true)

    protected fun getQuery(): SearchQuery {
        return query
    }


    abstract fun fetchItems(): List<T>

    override fun getRefreshKey(state: PagingState<Int, T>): Nothing? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 0
        return try {
            withContext(Dispatchers.IO) {
                val result = fetchItems()
                // A next key is offered only while the query reports more results and this load
                // returned items, so an empty result ends paging.
                LoadResult.Page(result, null, if (getQuery().isHasMore() && result.isNotEmpty()) page + 1 else null)
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    class SearchQuery(@JvmField val keyword: String,
                      @JvmField var page: Int,
                      @JvmField var hasMore: Boolean,
                      @JvmField var tag: String? = null) {

        fun isHasMore(): Boolean = hasMore

        fun getKeyword(): String = keyword

        fun getPage(): Int = page

        fun getTag(): String? = tag

        fun setHasMore(hasMore: Boolean) {
            this.hasMore = hasMore
        }

        fun setPage(page: Int) {
            this.page = page
        }

        fun setTag(tag: String?) {
            this.tag = tag
        }
    }
}
