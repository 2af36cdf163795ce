package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.weekNew

import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecItem

/**
 * Wraps one Creative as a row of the block. The creative stays null until assigned, and
 * provideVoices skips rows where it is null.
 */
class VoiceWeekSubItem : VoiceRecItem() {
    var creative: VoiceWeekBlock.Creative? = null
}
