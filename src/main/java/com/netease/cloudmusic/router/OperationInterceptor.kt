/*
 * Handles requests whose context implements RouterCallback and whose URI carries an "operation"
 * query parameter, reporting results back to that context instead of opening a screen.
 */
package com.netease.cloudmusic.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class OperationInterceptor : UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {
        val context = request.context
        if (context !is RouterCallback) {
            callback.onNext()
            return
        }

        val operation = request.uri.getQueryParameter("operation")
        if (operation == null) {
            callback.onNext()
            return
        }

        // Any operation value, even an unrecognized one, completes with 200 and ends the chain.
        when (operation) {
            "requestHint" -> {
                val hints = request.uri.getQueryParameter("hintParams")
                // Receives null when "hintParams" is absent.
                context.onObjectResolved(hints)
            }

            "showActivityDialog" -> {
                context.onUriResolved(request.uri)
            }
        }
        callback.onComplete(200)
    }
}
