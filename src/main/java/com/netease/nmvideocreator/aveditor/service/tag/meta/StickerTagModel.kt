/*
 * Timed tag of type "sticker" whose sticker info stays null until set.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

class StickerTagModel(
    id: String,
    startTime: Long,
    duration: Long,
    var info: StickerInfo? = null
) : BaseTagModel(id, "sticker", startTime, duration)
