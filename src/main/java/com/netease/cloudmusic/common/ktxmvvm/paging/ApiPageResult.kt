/*
 * Wraps a page of records with its ApiPage; hasMore reports that page's more flag.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
open class ApiPageResult<T>(
    open var page: ApiPage = ApiPage.create(),
    open var records: List<T>
) {
    fun hasMore(): Boolean {
        return page.more
    }
}
