package com.netease.cloudmusic.tv.commentcalender.bean

import org.json.JSONObject

// Treats the string "null" as a missing value.
fun getOrDefaultString(jsonObject: JSONObject, key: String, defaultValue: String = ""): String {
    val value = jsonObject.optString(key, defaultValue)
    // An explicit JSON null comes back from optString as the text "null".
    return if (value == "null") defaultValue else value
}
