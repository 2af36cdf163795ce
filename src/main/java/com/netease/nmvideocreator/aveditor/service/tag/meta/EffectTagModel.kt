/*
 * Effect tag: a base tag with its type fixed to effect, carrying optional effect info.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

class EffectTagModel(
    id: String,
    startTime: Long,
    duration: Long,
    var info: EffectInfo? = null
) : BaseTagModel(
    id = id,
    type = TAG_EFFECT,
    startTime = startTime,
    duration = duration
)
