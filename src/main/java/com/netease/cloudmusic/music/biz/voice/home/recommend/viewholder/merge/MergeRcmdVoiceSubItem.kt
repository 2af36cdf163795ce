/*
 * A sub item of a merged block, holding one optional creative.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.merge

import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecItem

class MergeRcmdVoiceSubItem : VoiceRecItem() {

    var creative: MergeRcmdVoiceBlock.Creative? = null

}
