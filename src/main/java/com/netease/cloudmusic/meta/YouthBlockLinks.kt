/*
 * Holds a fastjson-loaded list of link prefixes and checks whether a URI or a string starts with
 * one of them, ignoring the URI scheme.
 */
package com.netease.cloudmusic.meta

import android.net.Uri

import com.alibaba.fastjson.annotation.JSONField

class YouthBlockLinks {
    @JvmField
    var links: List<String>? = null

    /**
     * Excluded from fastjson mapping, so it is not treated as a property.
     */
    @JSONField(deserialize = false, serialize = false)
    fun hasLink(uri: Uri): Boolean {
        var schemaLessUrl = uri.buildUpon().scheme(null).toString()
        if (schemaLessUrl.startsWith("//")) {
            schemaLessUrl = schemaLessUrl.replaceFirst("//", "")
        }
        return hasLink(schemaLessUrl)
    }

    @JSONField(deserialize = false, serialize = false)
    fun hasLink(link: String): Boolean {
        val links: List<String>? = links ?: return false
        for (l in links!!) {
            // Matching is by prefix, so the entry "a/b" also matches "a/bc".
            if (link == l || link.startsWith(l)) {
                return true
            }
        }
        return false
    }
}
