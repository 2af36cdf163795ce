package com.netease.cloudmusic.core.webcache.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 微应用分包json数据
 */
@Keep
data class SplitInfo(val appJson: AppJson?,
                     val basePkgId: String?,
                     val baseversion: String?) : Serializable
