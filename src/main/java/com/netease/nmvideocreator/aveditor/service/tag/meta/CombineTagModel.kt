/*
 * Combine tag whose type is fixed to the combine constant and which groups child tags keyed by id.
 * addChild inserts a child, or replaces the one already stored under that id.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

/**
 * 组合标签
 */
class CombineTagModel(
    id: String,
    startTime: Long,
    duration: Long,
    var combineId: String,
    var combinePath: String,
    /**
     * 子标签 id: tag
     */
    var childs: HashMap<String, BaseTagModel> = hashMapOf(),
    /**
     * 是否显示占位符
     */
    var showPlaceHolder: Boolean = true
) : BaseTagModel(
    id = id,
    type = TAG_COMBINE,
    startTime = startTime,
    duration = duration
) {

    var combineDuration: Long = 0L

    fun addChild(id: String, childTag: BaseTagModel) {
        childs[id] = childTag
    }

}
