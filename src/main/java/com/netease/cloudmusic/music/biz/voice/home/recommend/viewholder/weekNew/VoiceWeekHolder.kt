/*
 * Keeps three fixed sub item slots for a weekly card. Each slot wraps one child view found by id
 * and tagged with index 0, 1 or 2. The lookups happen once in init, so the layout must contain all
 * three ids, and the getters return those same holders on every call.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.weekNew

import android.view.View
import android.view.ViewGroup

import com.netease.cloudmusic.IdRes

import org.renrevo.android.nova.widget.NovaRecyclerView

class VoiceWeekHolder(itemView: View) : NovaRecyclerView.NovaViewHolder(itemView) {

    private val firstSubItem: VoiceWeekSubItemHolder
    private val secondSubItem: VoiceWeekSubItemHolder
    private val thirdSubItem: VoiceWeekSubItemHolder

    init {
        firstSubItem = VoiceWeekSubItemHolder(itemView.findViewById(IdRes.new_week__subitem_1) as ViewGroup, 0)
        secondSubItem = VoiceWeekSubItemHolder(itemView.findViewById(IdRes.new_week__subitem_2), 1)
        thirdSubItem = VoiceWeekSubItemHolder(itemView.findViewById(IdRes.new_week__subitem_3), 2)
    }

    fun getFirstSubItem(): VoiceWeekSubItemHolder {
        return firstSubItem
    }

    fun getSecondSubItem(): VoiceWeekSubItemHolder {
        return secondSubItem
    }

    fun getThirdSubItem(): VoiceWeekSubItemHolder {
        return thirdSubItem
    }

}
