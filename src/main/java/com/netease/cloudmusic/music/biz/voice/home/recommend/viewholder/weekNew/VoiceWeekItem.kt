/*
 * Models one weekly voice block in the recommend list. It carries the title, close flag, show type
 * and sub items, logs module impressions, and collects playable programs. provideVoices walks each
 * sub item's creative and its resources, keeping each non-null Program in order. VoiceWeekBlockVH
 * passes that list to its title view.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.weekNew

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceHomeLogger
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceLogEvent
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceProvider
import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecItem
import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecTitleItem
import com.netease.cloudmusic.voice.home.recommend.page.list.impress.ImpressCallback

class VoiceWeekItem : VoiceRecItem(), VoiceProvider, ImpressCallback {

    var title: VoiceRecTitleItem? = null
    //是否可关闭
    var canClose: Boolean = false

    /*
     表示items的展示方式
     */
    var showType: String = ""
    var subItemList: List<VoiceWeekSubItem> = arrayListOf()
    /**
     * pos is 0-based and the logged position adds 1, so the block at pos 0 is reported as 1.
     */
    override fun onImpress(pos: Int) {
        VoiceHomeLogger.logImpress(VoiceLogEvent("module").apply {
            setEventId("62025dfecd84fa04a3b6eb5f")
            setBlockCode(this@VoiceWeekItem.blockCode)
            setPosition(pos + 1)
            setType("module")
        })
    }

    /**
     * Sends the same block code, position and type as onImpress, plus alg and time, so start and
     * end records share those fields.
     */
    override fun onImpressEnd(pos: Int, time: Float, alg: String) {
        VoiceHomeLogger.logImpressEnd(VoiceLogEvent("module").apply {
            setEventId("62025dfe4e424957a8aaa3a7")
            setBlockCode(this@VoiceWeekItem.blockCode)
            setPosition(pos + 1)
            setType("module")
            setAlg(alg)
            setTime(time)
        })
    }

    override fun onImpressMore(i: Int) {
        // Names ImpressCallback explicitly as the supertype whose onImpressMore runs.
        super<ImpressCallback>.onImpressMore(i)
    }

    /**
     * Returns an empty list when no sub item has a creative with a program-bearing resource.
     * Duplicate programs are kept, in sub item order.
     */
    override fun provideVoices(): List<Program> {
        val result = arrayListOf<Program>()
        subItemList.forEach { item ->
            item.creative?.getResources()?.forEach {
                // getProgram is read twice, and nothing in this loop changes it between the two
                // reads.
                if (it.getProgram() != null)
                    result.add(it.getProgram()!!)
            }
        }
        return result
    }
}
