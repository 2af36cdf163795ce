/*
 * Drives the header of a podcast voice-list detail screen by binding a PodcastTopViewData onto the
 * views of a TvDetailHeaderBinding and passing clicks on its add, order, detail and play-all
 * controls to the callbacks given at construction. The init block sets up the first-level look,
 * wires the click listeners and assigns reporting element ids. Later, bindData fills in the cover,
 * texts, tags and the collect and order buttons. The collect and order states are stored as view
 * tags on their buttons, so getCollected reads back what setCollected last stored. showSecondGroup
 * switches the header between its two levels.
 */
package com.netease.cloudmusic.tv.podcast.detail.header

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.TvDetailHeaderBinding
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TvUiTagView
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Every callback is nullable, and when one is null its click is still tracked but nothing else
 * happens.
 */
class VoiceListPanel(
    private val binding: TvDetailHeaderBinding,
    private val onAddClick: ((View) -> Unit)?,
    private val onItemAction: ((View, Boolean, ProgramItemHolder.ContinueDo) -> Unit)?,
    private val onOrderClick: ((View) -> Unit)?,
    private val onDetailClick: ((View) -> Unit)?
) {
    /**
     * Display model consumed by bindData, where each field goes to one view or button state.
     */
    data class PodcastTopViewData(
        val id: Long = 0,
        val title: String = "",
        val authorName: String = "",
        val count: Int = 0,
        val tags: List<PodcastTag>? = null,
        val detail: String = "",
        var collected: Boolean = false,
        val orderPositive: Boolean = true,
        val coverUrl: String = "",
        val playCount: Long = 0
    )

    /**
     * A textTag pair is handed to setDoubleText, and the image size is passed on together with
     * imageTagUrl.
     */
    data class PodcastTag(
        val textTag: Pair<String, String>? = null,
        val imageTagUrl: String? = null,
        val imageWidth: Int = 0,
        val imageHeight: Int = 0
    )

    companion object {
        /**
         * Kept in the companion, so every panel shares these same background drawable instances.
         */
        private val normalBackground = ColorDrawable(Color.parseColor("#0Affffff"))

        private val selectedBackground = ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Lazy, so each state drawable is resolved only the first time that state is shown.
     */
    private val collectOffDrawable by lazy {
        ResourceHelper.getDrawable(R.drawable.a6f)
    }

    private val collectOnDrawable by lazy {
        ResourceHelper.getDrawable(R.drawable.a6g)
    }

    private val orderPositiveDrawable by lazy {
        ResourceHelper.getDrawable(R.drawable.a2l)
    }

    private val orderNegativeDrawable by lazy {
        ResourceHelper.getDrawable(R.drawable.a2m)
    }

    private val coverBinder = CoverBinder(binding.sideInclude)

    private val playAllHolder = ProgramItemHolder(binding.progressInclude)

    init {
        // default first level
        binding.root.background = normalBackground
        // First level shows the left group and hides the right one; the icon stays hidden until
        // bindData makes it visible.
        binding.leftLayout.visibility = View.VISIBLE
        binding.rightLayout.visibility = View.GONE

        binding.iconImage.visibility = View.GONE

        // The callback runs between trackClickStart and trackClickEnd, so it falls inside the
        // tracked click span.
        binding.actionButton.setOnClickListener {
            ClickTracker.trackClickStart(it)
            onAddClick?.invoke(it)
            ClickTracker.trackClickEnd(it)
        }

        // Forwards the play-all holder's action arguments unchanged to the panel's callback.
        playAllHolder.onItemAction = { program, isCollected, continueDo ->
            onItemAction?.invoke(program, isCollected, continueDo)
        }

        binding.playButton.setOnClickListener {
            ClickTracker.trackClickStart(it)
            onOrderClick?.invoke(it)
            ClickTracker.trackClickEnd(it)
        }

        binding.iconImage.setOnClickListener {
            ClickTracker.trackClickStart(it)
            onDetailClick?.invoke(it)
            ClickTracker.trackClickEnd(it)
        }

        binding.iconImage.setImageDrawable(ResourceHelper.getDrawable(R.drawable.a72))

        // Gives initial focus to the play-all item.
        playAllHolder.requestFocusSafely()

        // Exposure reporting applies to the whole header, while the buttons below report clicks.
        ElementBuilder.newBuilder(binding.root).setElementId("mod_tv_voicelist_top")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)

        ElementBuilder.newBuilder(binding.progressInclude.root).setElementId("btn_tv_voicelist_playall")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

        ElementBuilder.newBuilder(binding.actionButton).setElementId("btn_tv_voicelist_add")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

        ElementBuilder.newBuilder(binding.playButton).setElementId("btn_tv_voicelist_order").setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

        ElementBuilder.newBuilder(binding.iconImage).setElementId("btn_tv_voicelist_detail").setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
    }

    private fun bindTags(data: List<PodcastTag>?) {
        binding.bottomLayout.apply {
            // Clearing first lets repeated bindData calls replace the tags instead of appending to
            // them.
            removeAllViews()
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // An empty drawable 7dp wide and 0 tall acts as a gap, and SHOW_DIVIDER_MIDDLE puts it
            // only between tags, not before the first or after the last.
            dividerDrawable = GradientDrawable().apply {
                setSize(ViewUtils.dp2pxInt(7), 0)
            }
        }
        // A null list leaves the row empty, and a tag with neither text nor image still adds an
        // empty view.
        data?.forEach { tag ->
            binding.bottomLayout.addView(
                TvUiTagView(binding.root.context).apply {
                    // a text tag wins over an image tag
                    tag.textTag?.let { setDoubleText(it) }
                        ?: tag.imageTagUrl?.let { loadImageTag(it, tag.imageWidth, tag.imageHeight) }
                },
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Switch to second level.
     * @param show if true, use the transparent background and show the second group.
     */
    fun showSecondGroup(show: Boolean) {
        if (show) {
            // Alpha 0 rather than GONE keeps the left group's layout space, so the header does not
            // reflow on the second level.
            binding.leftLayout.alpha = 0f
            binding.rightLayout.visibility = View.VISIBLE
            binding.root.background = selectedBackground
        } else {
            binding.leftLayout.alpha = 1f
            binding.rightLayout.visibility = View.GONE
            binding.root.background = normalBackground
        }
        // Forces a redraw so the swapped background shows.
        binding.root.invalidate()
    }

    /**
     * A missing or non-Boolean tag reads as false.
     */
    fun getCollected(): Boolean =
        (binding.actionButton.getTag(R.id.tag__action_button) as? Boolean) ?: false

    fun requestPlayAllFocus() {
        playAllHolder.requestFocusSafely()
    }

    fun setCollected(collected: Boolean) {
        // Unchanged state returns early, and because an absent tag reads false,
        // setCollected(false) before any true leaves the button's drawable and text untouched.
        if (getCollected() == collected) {
            return
        }
        if (!collected) {
            binding.actionButton.setLeftDrawable(collectOffDrawable)
            binding.actionButton.setText(R.string.df9)
        } else {
            binding.actionButton.setLeftDrawable(collectOnDrawable)
            binding.actionButton.setText(R.string.df_)
        }
        binding.actionButton.setTag(R.id.tag__action_button, collected)
    }

    /**
     * No early return here, so the drawable, text and the tag__play_button tag are re-applied on
     * every call.
     */
    fun setOrderPositive(orderPositive: Boolean) {
        if (orderPositive) {
            binding.playButton.setLeftDrawable(orderPositiveDrawable)
            binding.playButton.setText(R.string.dfb)
        } else {
            binding.playButton.setLeftDrawable(orderNegativeDrawable)
            binding.playButton.setText(R.string.dfc)
        }
        binding.playButton.setTag(R.id.tag__play_button, orderPositive)
    }

    fun setPlayAllState(isCollected: Boolean, nextProgram: String, continueDo: ProgramItemHolder.ContinueDo) {
        playAllHolder.setSelectedState(isCollected)
        playAllHolder.setPlayingProgram(nextProgram, continueDo)
    }

    fun bindData(data: PodcastTopViewData?) {
        // Null data is ignored and the views keep their previous content.
        data?.run {
            coverBinder.bind(playCount, coverUrl)
            binding.headerText.text = title
            binding.nameText.text = title
            // For example, authorName "A" gives "by A", and count 12 gives " · 12" followed by the
            // suffix.
            binding.tagText.text = "by $authorName"
            binding.durationText.text = " · ${count}集"
            // Blank detail falls back to a resource string; otherwise " a\nb " is trimmed to
            // "a\nb", and removing newlines then gives "ab" with no space added.
            binding.infoText.text = detail.takeIf { it.isNotBlank() }?.trim()?.replace("\n", "")
                ?: ResourceHelper.getString(R.string.dem)
            binding.iconImage.visibility = View.VISIBLE
            // Goes through setCollected, so an unchanged state is skipped.
            setCollected(collected)
            setOrderPositive(orderPositive)
            bindTags(tags)
        }
    }
}
