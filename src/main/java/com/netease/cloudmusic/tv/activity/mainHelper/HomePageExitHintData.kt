/*
 * Wraps an optional HomePageExitDialogData under the extraMap key, null when that key is absent
 * from the JSON.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomePageExitHintData(
    val extraMap: HomePageExitDialogData? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -1755427515L
    }
}
