/*
 * Binds one podcast program row in a list, showing its name, its host's nickname, and either a
 * rank number or a playing marker. A tap plays the whole list starting at that program.
 * onBindViewHolder stores the program, sets the row's text and its click and long-click handlers,
 * then calls refreshPlayingState. While the view is attached to a window, a play-state observer
 * reruns refreshPlayingState on every change, so the highlight follows the player without
 * rebinding. The attach and detach callbacks pair the observe and removeObserver calls on one
 * shared observer.
 */
package com.netease.cloudmusic.recent.podcast

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.audio.player.PlayRequests.PlayRequest
import com.netease.cloudmusic.audio.player.PlayerController
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.EventBusHelper
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.a
import org.renrevo.android.nova.typebind.f_2
import theme.support.content.res.ThemeResources

class VoiceViewHolder constructor(
    itemView: View,
    val adapter: VoiceListAdapter,
    val listener: VoiceListAdapter.ItemLongClickListener?
) : TypeBindedViewHolder<Program>(itemView), a {

    private val itemContainer: View = itemView.findViewById<View>(IdRes.musicListItemContainer)
    private val rankView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(IdRes.songRank)
    private val rankPlayView: View = itemView.findViewById<View>(IdRes.songRankPlay)
    private val nameView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(IdRes.songName)
    private val infoView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(IdRes.songInfo)
    private val iconView: View? = itemView.findViewById<View>(IdRes.icon)

    /**
     * One shared instance, so onViewDetachedFromWindow removes the exact object that was
     * registered on attach. The emitted state is ignored and the row re-reads it from PlayService.
     */
    private val dataObserver = Observer<EventBusHelper.PlayState> { refreshPlayingState() }

    init {
        DisplayUtils.Companion.apply {
            dpToPx(1f)
            try {
                // The rank text shrinks uniformly between 12dp and 42dp in 1dp steps. The last
                // argument, 0, is TypedValue.COMPLEX_UNIT_PX, so the dpToPx results are read as
                // pixels. A rejected configuration is only logged, so construction still
                // completes.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    rankView,
                    dpToPx(12f),
                    dpToPx(42f),
                    dpToPx(1f),
                    0
                )
            } catch (e: IllegalArgumentException) {
                Log.d(
                    "VoiceViewHolder",
                    e.message ?: "IllegalArgumentException"
                )
            }
        }
    }

    /**
     * Holds the program from the latest bind. Before the first bind it is null, and
     * refreshPlayingState then checks id 0.
     */
    private var program: Program? = null

    /**
     * Passes the adapter's play extra info along with the id, the same info that playVoice puts on
     * its request.
     */
    private fun isCurrentlyPlaying(programId: Long) =
        PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(programId, adapter.getPlayExtraInfo())

    override fun onBindViewHolder(program: Program, position: Int, extra: Int) {
        this.program = program
        itemView.setTag(IdRes.programTag, program)
        nameView.text = program.name
        infoView.text = " - ${program.djNickName}"
        // Runs on every bind, so a recycled holder stops showing the previous program's playing
        // style at once.
        refreshPlayingState()

        (program.radio?.isUnderShelf == true && program.isFeeType && !program.isPurchased)
                || ("NORMAL" != program.disPlayStatus)

        if (listener != null) {
            // Reports the bound program and its position, then returns true to consume the long
            // press.
            itemView.setOnLongClickListener {
                listener.onItemLongClick(program, position)
                true
            }
        } else {
            itemView.setOnLongClickListener(null)
        }
        // Starts unpaused playback (isAutoPlay true, isCollect false) of all adapter items from
        // this program. ClickTracker's start and end calls wrap both the playback and the
        // VoiceClickTracker call.
        itemView.setOnClickListener { v ->
            ClickTracker.onClickStart(v)
            playVoice(
                itemView.context,
                program,
                adapter.getItems(),
                2,
                "",
                true,
                false
            )
            VoiceClickTracker.trackClick(this@VoiceViewHolder, program)
            ClickTracker.onClickEnd(v)
        }
    }

    /**
     * Finds the target's index by matching ids, then plays the whole list from there. For example,
     * with ids [5, 9, 7] and a target of 9, curIndex is 1, so playback starts at the second item.
     * A request built with isAutoPlay false starts paused.
     */
    protected fun playVoice(
        context: Context?, targetVoice: Program, voicesList: List<Program>, playSource: Int,
        playBarSource: String?, isAutoPlay: Boolean?, isCollect: Boolean
    ) {
        //找到当前点的这首音乐是全部歌单列表中的第几首
        var curIndex = -1
        voicesList.run {
            val programId = targetVoice.id
            for (i in 0 until size) {
                val program = get(i)
                // Null entries are skipped, and the first matching id wins when ids repeat.
                if (program != null && programId == program.id) {
                    curIndex = i
                    break
                }
            }
        }
        // If the target is not in the list, nothing is played.
        if (curIndex == -1) return

        val request = PlayRequest(voicesList)
        request.playExtraInfo = adapter.getPlayExtraInfo()
        request.setPaused(!isAutoPlay!!)
        request.setStartIndex(curIndex)
        request.setCollect(isCollect)
        PlayerController.play(context, request)
    }

    /**
     * Playing rows hide the rank, show the play marker and use the fixed highlight colour. Other
     * rows show the rank and take their colours from ThemeResources, so they follow the current
     * theme.
     */
    fun refreshPlayingState() {
        if (isCurrentlyPlaying(program?.id ?: 0L)) {
            rankPlayView.visibility = View.VISIBLE
            rankView.visibility = View.GONE
            nameView.setTextColor(ContextCompat.getColor(itemView.context, ColorRes.playingHighlight))
            infoView.setTextColor(ContextCompat.getColor(itemView.context, ColorRes.playingHighlight))
        } else {
            rankPlayView.visibility = View.GONE
            rankView.visibility = View.VISIBLE
            // Gives a 1-based rank, so position 0 shows "1".
            rankView.text = (position + 1).toString()
            nameView.setTextColor(ThemeResources.getColor(itemView.context, ColorRes.primaryText))
            infoView.setTextColor(ThemeResources.getColor(itemView.context, ColorRes.secondaryText))
        }
    }

    override fun onViewAttachedToWindow() {
        // The item context is cast to LifecycleOwner, so a host context that is not one throws
        // ClassCastException here.
        EventBusHelper.instance.playStateData().observe(itemView.context as LifecycleOwner, dataObserver)
    }

    override fun onViewDetachedFromWindow() {
        EventBusHelper.instance.playStateData().removeObserver(dataObserver)
    }

    /**
     * Inflates voice_item_view without attaching it to the parent, and hands every holder the same
     * adapter and listener.
     */
    class Factory(
        private val adapter: VoiceListAdapter,
        private val listener: VoiceListAdapter.ItemLongClickListener?
    ) : f_2<Program, VoiceViewHolder>() {
        protected override fun c(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): VoiceViewHolder {
            val itemView = inflater.inflate(LayoutRes.voice_item_view, parent, false)
            return VoiceViewHolder(itemView, adapter, listener)
        }
    }
}
