package com.netease.cloudmusic.core.webcache.res.load

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.webcache.vo.WebResInfo

/**
 * normal查询列表
 */
data class ResListData(val resInfos: List<WebResInfo>?, val platform: String?) : INoProguard
