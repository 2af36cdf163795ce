/*
 * Router interceptor that adds a cover icon drawable extra to requests for one specific list, then
 * always lets routing continue.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import com.netease.cloudmusic.tv.R
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class CoverIconRedirect : UriInterceptor {

    override fun intercept(uriRequest: UriRequest, callback: UriCallback) {
        val listId = uriRequest.getLongExtra("LIST_ID", 0)
        // A missing LIST_ID reads as 0, so it never matches.
        if (listId == 3136952023L) {
            uriRequest.putExtra("coverIconId", R.drawable.a3i)
        }
        callback.onNext()
    }

}
