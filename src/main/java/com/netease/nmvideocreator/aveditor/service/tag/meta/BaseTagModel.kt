/*
 * Base timeline tag holding an id, a type string, a start time and a duration. Subclasses such as
 * the filter, effect, lyrics and combine tags pass one of the companion constants as the type.
 * Identity rests on the id alone.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.netease.nmvideocreator.aveditor.meta.ClipAnimationModel

open class BaseTagModel(
    var id: String,
    val type: String,
    var startTime: Long,
    var duration: Long,
    var show: Boolean = true,
    var animationModel: ClipAnimationModel? = null,
    var animationDuration: Long = 0L,
    var clipId: String = ""
) {

    companion object {
        const val TAG_FILTER = "filter"
        const val TAG_TEXT = "text"
        const val TAG_PIP = "pip"
        const val TAG_EFFECT = "effect"
        const val TAG_STICKER = "sticker"
        const val TAG_LYRICS = "lyrics"
        const val TAG_AUDIO_VISUALIZE = "audio_visualize"
        const val TAG_COMBINE = "combine"
        const val TAG_MULTI_TEXT = "multi_text"
    }

    /**
     * Two tags are equal when their ids match, whatever their subclass, times or other fields.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }

        if (obj !is BaseTagModel) {
            return false
        }

        return obj.id == this.id
    }

    /**
     * Hashes only the id, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 结束时间
     */
    val endTime get() = startTime + duration
}
