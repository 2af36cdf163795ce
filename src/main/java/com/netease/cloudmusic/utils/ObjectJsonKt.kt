/*
 * Turns any value into a JSON string, with "{}" for null.
 */
package com.netease.cloudmusic.utils

fun Any?.toJsonString(): String {
    if (this == null) return "{}"
    return JsonUtils.toJsonString(this)
}
