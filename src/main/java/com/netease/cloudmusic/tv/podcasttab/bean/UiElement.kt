/*
 * Serializable UI description of an item, holding label groups, right-side label text and an
 * optional button, from which it derives an action URL and per-label text lists.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class UiElement(
    val labels: List<Label>? = null,
    val rightLabelText: String = "",
    val button: Button? = null
) : Serializable, INoProguard {

    /**
     * Falls back to an empty string when there is no button.
     */
    val actionUrl: String
        get() = button?.action ?: ""

    /**
     * Null when labels is null, and a label whose texts are null is dropped. A score label always
     * yields a list, for example rightLabelText "8.5" with texts ["热门"] gives ["8.5分", "热门"].
     */
    val allLabels: List<List<String>>?
        get() = labels?.mapNotNull {
            if (it.labelSource == "score_label") {
                // 评分标签：先放入分数文本，再追加原有标签文字
                mutableListOf(rightLabelText + "分").apply {
                    it.texts?.let { texts -> addAll(texts) }
                }
            } else {
                it.texts
            }
        }

    companion object {
        private const val serialVersionUID = -6835312145133820727L
    }
}
