/*
 * Pairs a diff url with its md5, and either may be null.
 */
package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DiffBean(val diffUrl: String?, val diffMd5: String?) : Serializable
