/*
 * Rewrites home-page URIs whose tabCode names certain tabs into that tab's own screen path, then
 * always passes the request on.
 */
package com.netease.cloudmusic.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class TvTabRedirectInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        request.uri = request.uri.run {
            when {
                // Only the `contains` check decides the match, so any path containing
                // "homepage/tvmain" qualifies; a missing tabCode leaves the URI unchanged.
                path?.contains(RouterPath.TVMainActivity) == true -> getQueryParameter("tabCode")?.let {
                    // `.path` replaces the whole path but keeps the scheme and authority. In the
                    // square case, subTabCode is read from the original URI before `clearQuery`,
                    // so ?tabCode=TAB_SONG_SQUARE&subTabCode=X becomes
                    // /TvPlayListSquareActivity?tabCode=X.
                    when (it) {
                        "TAB_SONG_SQUARE" -> buildUpon().clearQuery().path(RouterPath.TvPlayListSquareActivity)
                            .apply { getQueryParameter("subTabCode")?.let { sub -> appendQueryParameter("tabCode", sub) } }.build()
                        "TAB_SONG_RANKINGLIST" -> buildUpon().clearQuery().path(RouterPath.TvRankingListActivity).build()
                        "TAB_ARTIST_CATEGORY" -> buildUpon().clearQuery().path(RouterPath.TvArtistCategoryActivity).build()
                        else -> this
                    }
                } ?: this
                else -> this
            }
        }
        // Reached in every case, rewritten or not.
        callback.onNext()
    }
}
