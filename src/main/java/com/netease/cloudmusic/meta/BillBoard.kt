/*
 * Serializable model of a ranking board: a category code, two display-type fields, a name and its
 * RankList entries, all nullable and mutable.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 排行榜列表
 */
data class BillBoard(
    var categoryCode: String? = null,

    /**
     * 前端展示类型
     */
    var displayType: String? = null,

    /**
     * 前端展示类型
     */
    var frontDisplayType: String? = null,

    /**
     * 排行榜名称
     */
    var name: String? = null,

    /**
     * 排行榜列表
     */
    var list: List<RankList>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000048L
    }
}
