/*
 * A function object that writes the given url into a parameter map under the key "url", replacing
 * any existing entry.
 */
package com.netease.cloudmusic.app.dialog

internal class UrlParamInitializer(private val url: String) : (MutableMap<String, Any>) -> Unit {

    override fun invoke(params: MutableMap<String, Any>) {
        params["url"] = url
    }
}
