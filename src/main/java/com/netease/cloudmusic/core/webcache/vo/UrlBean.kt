/*
 * Pairs a nullable page string with a nullable list of strings.
 */
package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UrlBean(val page: String?,
                   val list: List<String>?) : Serializable
