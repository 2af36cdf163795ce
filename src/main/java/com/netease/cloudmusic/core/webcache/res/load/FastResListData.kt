package com.netease.cloudmusic.core.webcache.res.load

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.webcache.vo.FastWebResInfo
import com.netease.cloudmusic.core.webcache.vo.SplitInfo

/**
 * fast查询列表
 */
data class FastResListData(val resInfos: List<FastWebResInfo>?, val platform: String?, val splitInfo: Map<String, SplitInfo>) : INoProguard
