/*
 * Serializable holder for a nullable list of UrlBean entries.
 */
package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AppJson(val urls: List<UrlBean>?) : Serializable
