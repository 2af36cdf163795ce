/*
 * Nullable helpers: parse turns an empty string into null, and parseString does the same for a
 * missing or JSON-null key.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.utils.StringUtils
import org.json.JSONObject

fun String.parse(): String? {
    return if (StringUtils.isEmpty(this)) null else this
}

fun JSONObject.parseString(key: String): String? {
    // optString stringifies non-string values, so 5 becomes "5".
    return if (isNull(key)) null else optString(key)
}
