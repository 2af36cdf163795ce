package com.netease.cloudmusic.tv.audioeffect

import com.netease.cloudmusic.meta.TVPositionItem

/**
 * 音效选项，记录是否选中
 */
class AudioEffectItem(
    val effect: AudioEffect? = null,
    var selected: Boolean = false,
    /**
     * 上报的列表位置下标
     */
    override var biPosition: Int = 0
) : TVPositionItem
