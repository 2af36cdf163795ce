package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * An API entry of a fast resource; nothing reads its fields.
 */
@Keep
class PageConfig : Serializable
