/*
 * Holds a merged recommendation block: an optional title and a list of sub items. provideVoices
 * turns the sub items into programs, and onImpressMore logs the block's impressions. It logs a
 * second impression, for the change action, only when the title has a subtitle.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.merge

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceHomeLogger
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceLogEvent
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceProvider
import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecItem
import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecTitleItem
import com.netease.cloudmusic.podcast.home.recommend.list.viewmodel.track.ImpressItem

class MergeRcmdVoiceItem : VoiceRecItem(),
    VoiceProvider, ImpressItem {

    var title: VoiceRecTitleItem? = null

    var subBlockList: List<MergeRcmdVoiceSubItem> = mutableListOf()

    /**
     * The result has the same size and order as subBlockList; a sub item with no creative gives a
     * null entry.
     */
    override fun provideVoices(): List<Program?> {
        val list: ArrayList<Program?> = ArrayList(subBlockList.size)
        subBlockList.forEach {
            list.add(it.creative?.toProgram())
        }
        return list
    }

    override fun onImpressMore(pos: Int) {
        VoiceHomeLogger.logImpress(
            VoiceLogEvent("module").also { event ->
                event.actionData(title?.titleData?.actionData)
                event.actionType(title?.titleData?.actionType)
                event.targetId("60841bf9e46467064e0d56b9")
                event.blockCode(blockCode)
                // Logged positions are one-based, so pos 0 is sent as 1.
                event.position(pos + 1)
                event.targetValue("recommendplaylist")
            }
        )

        // Skipped when the title, its data or the subtitle is null or empty.
        if (!title?.titleData?.subTitle.isNullOrEmpty()) {
            VoiceHomeLogger.logImpress(
                VoiceLogEvent("module").also { event ->
                    event.actionData(title?.titleData?.actionData)
                    event.actionType(title?.titleData?.actionType)
                    event.targetId("60841bf9a9a6fd0842b3c234")
                    event.blockCode(blockCode)
                    event.position(pos + 1)
                    event.targetValue("change")
                }
            )
        }
    }
}
