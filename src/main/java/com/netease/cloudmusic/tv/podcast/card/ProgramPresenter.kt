/*
 * Leanback presenter that shows Program items as cards sized to half the screen width and marks
 * each card's root for click reporting. Each holder wraps a ProgramItemView and an observer of the
 * shared paused and playing state. The observer is registered when the holder's view attaches and
 * removed when it detaches, so only on-screen cards react to playback changes. Binding stores the
 * program on the holder before the card renders it, because the observer reads that field.
 */
package com.netease.cloudmusic.tv.podcast.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.PlaybackStateSync

class ProgramPresenter(
    val viewModel: BaseProgramListViewModel
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {

        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.ju, parent, false)
        return CellViewHolder(view)

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not Programs, and holders from another presenter, are left untouched.
        if (item !is Program || viewHolder !is CellViewHolder) {
            return
        }

        val view = viewHolder.view

        val params = view.layoutParams
        // Half the screen width minus 60dp; for example, a 1920px screen at density 1.5 gives 960
        // - 90 = 870px.
        params.width =
            DisplayUtils.getScreenWidthWithContext(view.context) / 2 - DisplayUtils.dpToPx(60f)
        view.layoutParams = params

        viewHolder.bind(item)

        // 绑定上报
        ElementBuilder.newBuilder(view.findViewById<ConstraintLayout>(ResourceIds.cellRoot))
            .setElementId("cell_tv_voice")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .setData(item.id)
            .createParams()
            .setCtype("voice")
            .setPosition(item.serial)
            .setTraceId(item.xHeaderTraceId)
            .setCtrp(null)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        /*
         * Nothing to do
         */
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is CellViewHolder) {
            // Observes with the view's context cast to a LifecycleOwner, so the context must be
            // one.
            PlaybackStateSync.pausedState.observe(
                holder.view.context as LifecycleOwner,
                holder.observer
            )
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is CellViewHolder) {
            PlaybackStateSync.pausedState.removeObserver(holder.observer)
        }
    }

    inner class CellViewHolder(view: View) : ViewHolder(view) {

        var program: Program? = null
            private set

        val card = ProgramItemView(view, viewModel)

        /**
         * Refreshes the indicator for the bound program on each emission. The animation starts
         * only when playback is running and the current id is this program's, stops on any pause,
         * and is otherwise left as it is.
         */
        val observer = Observer<PlaybackStateSync.PlaybackState> { state ->
            program?.apply(card::updatePlayingIndicator)
            // 更新节目状态
            val playingId = GlobalPlayConnectionInfoManager.getInstance().currentId
            when {
                state is PlaybackStateSync.PlaybackState.Playing&&playingId == program?.id->card.startPlayingAnimation()
                state is PlaybackStateSync.PlaybackState.Paused-> card.stopPlayingAnimation()
            }
        }

        fun bind(program: Program) {
            card.itemView.alpha = .8f
            this.program = program
            card.bindProgram(program)
        }
    }
}
