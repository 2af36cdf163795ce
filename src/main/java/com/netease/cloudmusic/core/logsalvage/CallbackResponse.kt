/*
 * Holds the success flag read from a JSON callback reply; it is false by default.
 */
package com.netease.cloudmusic.core.logsalvage

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CallbackResponse(
    val success: Boolean = false
) : INoProguard
