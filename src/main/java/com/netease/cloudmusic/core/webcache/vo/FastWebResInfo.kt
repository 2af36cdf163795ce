package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * fast接口中的资源数据
 */
@Keep
data class FastWebResInfo(var fullMd5: String?,
                          var fullUrl: String?,
                          var domains: List<String>?,
                          var resID: String?,
                          var resVersion: String?,
                          var diffs: Map<String, DiffBean>?,
                          var apiConfig: List<PageConfig>?,
                          var appID: String?,
                          var state: Int? = null,
                          var isNeedPreload: Boolean = false) : Serializable
