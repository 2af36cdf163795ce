/*
 * Shows one block as a title plus a tag area that cycles through the block's card list, for a
 * Leanback row. onCreateViewHolder inflates the layout and applies the optional height.
 * onBindViewHolder sets the title, then either hides the tag area or passes the list to the
 * holder. The holder shows the first card and runs a loop on a main-thread handler: wait, fade
 * out, move to the next card, fade in, repeat. Focus on the tag pauses the loop and losing focus
 * restarts it. Unbinding cancels pending ticks, and a click passes the card shown at that moment
 * to onClick.
 */
package com.netease.cloudmusic.tv.block2

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.binding2.TagBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects.HighlightHelper
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.setOnDebounceClickListener

class BlockPresenter(
    private val onClick: (CardData) -> Unit,
    private val config: Config
) : Presenter() {
    /**
     * Replaced by every onCreateViewHolder call, so it refers only to the most recently inflated
     * view; the binding getter throws if read before any holder has been created.
     */
    private var _binding: TagBinding? = null
    private val binding: TagBinding
        get() = _binding!!

    /**
     * A non-null height is written straight into the root's layout params, so it is in pixels;
     * null keeps the layout's own height.
     */
    data class Config(
        val height: Int? = null
    )

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        when {
            item is BlockData && viewHolder is BlockViewHolder -> {
                val binding = viewHolder.binding
                binding.titleView.text = item.name

                when {
                    // An empty or null list hides the tag area and starts no rotation, so bind
                    // only ever receives a list with at least one entry for bindCard to read at
                    // index 0.
                    item.lists.isNullOrEmpty() -> binding.infoLayout.visibility = View.GONE
                    else -> {
                        binding.infoLayout.visibility = View.VISIBLE
                        viewHolder.bind(item.lists)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        _binding = TagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = BlockViewHolder(binding, onClick)
        // Inflating with a parent but without attaching gives the root layout params, which the
        // height override edits in place.
        config.height?.let {
            viewHolder.binding.root.layoutParams.apply {
                height = it
            }
        }
        return viewHolder
    }

    /**
     * Clears the holder's pending rotation ticks so a recycled view does not keep cycling through
     * the previous block's cards.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        when {
            viewHolder is BlockViewHolder -> viewHolder.cancelRotation()
        }
    }

    class BlockViewHolder(
        val binding: TagBinding,
        val onClick: (CardData) -> Unit
    ) : Presenter.ViewHolder(binding.root) {
        /**
         * Rotation state: items is the bound list, position is the index shown, and currentCard is
         * the last CardData shown, which clicks and report params read.
         */
        private var items: List<Any>? = null
        private var position = 0
        private var currentCard: CardData? = null
        private val handler = Handler(Looper.getMainLooper())

        init {
            binding.infoLayout.apply {
                background = DrawableFactory2.createButtonBackground(
                    0x1AFFFFFF,
                    ViewUtils.dp2pxFloatInt(14), ViewUtils.dp2pxInt(2), Color.WHITE
                )
                // One listener both drives the focus highlight and pauses or resumes rotation.
                onFocusChangeListener = FocusListener(HighlightHelper(4, false, false), this@BlockViewHolder)
                setOnDebounceClickListener { view ->
                    ClickTracker.onClickBegin(view)
                    // Before any CardData has been bound, a click does nothing.
                    currentCard?.let { onClick(it) }
                    ClickTracker.onClickEnd(view)
                }
                // The provider reads currentCard when the report is built, so the params describe
                // whichever card is visible then.
                ElementBuilder.newBuilder(binding.infoLayout)
                    .setElementId("btn_tv_rcmd_vip_icon")
                    .createParams().setCtype("spm")
                    .setProvider(object : ViewParamsProvider {
                        override fun getViewDynamicParams(): Map<String, Any> = mapOf(
                            "s_cid" to currentCard?.title.toString(),
                            "url" to currentCard?.targetUrl.toString(),
                            "s_ctrp" to currentCard?.biTransparent.toString()
                        )
                    })
            }

            // Pointing left and right focus at the view itself keeps D-pad left and right presses
            // on the tag.
            binding.infoLayout.nextFocusRightId = binding.infoLayout.id
            binding.infoLayout.nextFocusLeftId = binding.infoLayout.id
            binding.tagView.background = null
            binding.tagView.setPadding(0, 0, 0, 0)
        }

        fun bind(list: List<Any>) {
            // Each bind restarts from the first entry.
            position = 0
            items = list
            bindCard()
            scheduleRotation()
        }

        private fun bindCard() {
            // Entries that are not CardData leave the previous card, text and currentCard on
            // screen.
            val card = items?.get(position) as? CardData

            card?.let {
                currentCard = it
                binding.tagView.loadImageTag(it.coverUrl, ViewUtils.dp2pxInt(13), ViewUtils.dp2pxInt(13))
                binding.labelView.text = it.title
            }
        }

        // Fades to the next card every five seconds while the tag has no focus
        private fun scheduleRotation() {
            // A one-item list has nothing to rotate to, so no tick is posted.
            if (items?.size == 1) {
                return
            }
            // Clearing first keeps at most one tick pending per holder.
            cancelRotation()
            handler.postDelayed({
                // While focused, the card stays and only the five-second wait is re-armed.
                if (binding.infoLayout.hasFocus()) {
                    scheduleRotation()
                } else {
                    binding.infoLayout.animate().alpha(0f).setDuration(500).withEndAction {
                        position += 1
                        // Wraps around: with 3 items, position goes 2 → 3 → 0.
                        if (position >= (items?.size ?: 0)) {
                            position = 0
                        }
                        bindCard()
                        // The next tick is posted only after the fade-in ends, so one cycle lasts
                        // about 5 s of waiting plus 1 s of fading.
                        binding.infoLayout.animate().alpha(1f).setDuration(500).withEndAction {
                            scheduleRotation()
                        }.start()
                    }.start()
                }
            }, 5000L)
        }

        /**
         * Removes every callback on this holder's handler; a fade already running is not stopped,
         * and its end action still schedules the next tick.
         */
        fun cancelRotation() {
            handler.removeCallbacksAndMessages(null)
        }

        private class FocusListener(private val highlight: HighlightHelper, private val holder: BlockViewHolder) : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                highlight.onFocusChanged(v, hasFocus)

                // Gaining focus stops rotation, and losing it starts a fresh five-second wait.
                if (hasFocus) {
                    holder.cancelRotation()
                } else {
                    holder.scheduleRotation()
                }
            }
        }
    }
}
