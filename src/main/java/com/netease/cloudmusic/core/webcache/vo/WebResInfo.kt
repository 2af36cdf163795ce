package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A web resource package of the resource list; the loader takes it as it comes.
 */
@Keep
class WebResInfo : Serializable
