/*
 * Filter tag: a base tag with its type fixed to filter, carrying optional filter info.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

class FilterTagModel(
    id: String,
    startTime: Long,
    duration: Long,
    var info: FilterInfo? = null
) : BaseTagModel(
    id = id,
    type = TAG_FILTER,
    startTime = startTime,
    duration = duration
)
