/*
 * Builds a Fresco cache key for an image URI. For a network URI carrying a "width separator
 * height" query parameter, it removes that parameter from the string form and keeps the parsed
 * dimensions. Equality and hashing still use the full URI.
 */
package com.netease.cloudmusic.core.image.maincolor

import android.net.Uri
import android.text.TextUtils
import com.facebook.cache.common.CacheKey
import com.facebook.common.util.UriUtil

class DimensionCacheKey(private var uri: Uri?, dimensionParamKey: String, dimensionSeparator: String) : CacheKey {
    private var uriString: String? = null
    private var height = 0
    private var width = 0

    init {
        uriString = uri.toString()
        if (UriUtil.isNetworkUri(uri)) {
            // Example: with key "w" and separator "x", the value "200.5x100" gives width 200 and
            // height 100, because toFloat().toInt() truncates.
            val paramValue = uri!!.getQueryParameter(dimensionParamKey)
            if (!TextUtils.isEmpty(paramValue)
                    && paramValue?.contains(dimensionSeparator) == true) {
                try {
                    // The separator is a regex; trailing empty parts are dropped
                    val sizes = paramValue.split(dimensionSeparator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (sizes.size == 2) {
                        val width = sizes[0].toFloat().toInt()
                        val height = sizes[1].toFloat().toInt()
                        if (width > 0 && height > 0) {
                            // Only the string form changes, and any surrounding '?' or '&' is
                            // left. If the value is percent-encoded in the URI text, its decoded
                            // form does not match and nothing is removed.
                            uriString = this.uriString!!.replace("$dimensionParamKey=$paramValue", "")
                            this.width = width
                            this.height = height
                        }
                    }
                } catch (e: NumberFormatException) {
                    // A malformed number leaves width and height at 0 and uriString as the full
                    // URI.
                    e.printStackTrace()
                }

            }
        }
    }

    override fun containsUri(uri: Uri): Boolean {
        return this.uri == uri
    }

    override fun isResourceIdForDebugging(): Boolean {
        return false
    }

    override fun getUriString(): String? {
        return uriString
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || DimensionCacheKey::class.java != o.javaClass) {
            return false
        }
        val that = o as DimensionCacheKey
        // Only uri is compared, so two URIs that differ only in the dimension parameter are still
        // different keys.
        return uri == that.uri
    }

    override fun hashCode(): Int {
        return if (uri != null) uri!!.hashCode() else 0
    }

    override fun toString(): String {
        return uriString!!
    }

    companion object
}
