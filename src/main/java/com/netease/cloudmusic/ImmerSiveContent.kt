/*
 * Carries one immersive entry: titles, video and voice sources, a program, type and id strings,
 * marquee content and an audio type. Every property is mutable with a null or zero default, so an
 * instance can start empty and be filled field by field.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.TVPositionItem
import com.netease.cloudmusic.tv.atmosphere.meta.ImmersiveMarqueeContent
import java.io.Serializable

data class ImmerSiveContent(
        var longTitle: String? = null,
        var shortTitle: String? = null,
        var videoCoverUrl: String? = null,
        var videoAuthor: String? = null,
        var videoUrl: String? = null,
        var voiceId: String? = null,
        var voiceUrl: String? = null,
        var program: Program? = null,
        var trpType: String? = null,
        var trpId: String? = null,
        var specialResourceType: String? = null,
        var immersiveMarqueeContent: ImmersiveMarqueeContent? = null,
        var audioResType: Int = 0,
        override var biPosition: Int = 0
) : Serializable ,INoProguard ,TVPositionItem{
    companion object {
        /**
         * Named value for audioResType; the default of 0 is not this value.
         */
        const val DOLBY_AUDIO = 1
        /**
         * Fixed so Java serialization still matches this class after compatible changes.
         */
        private const val serialVersionUID = -90000110L
    }
}
