/*
 * Binds one merged recommendation block: a title bar with a refresh control above a horizontal
 * list of sub items, which uses an adapter that this holder builds. Tapping the title or the
 * refresh icon asks the view model to refresh the block. On success the holder marks a refresh as
 * pending, and only refreshWithAnimation clears that flag, by fading the list out, rebinding at
 * the transparent midpoint and fading back in. ViewHolderFactory inflates the layout and gives
 * every holder it makes the same view model.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.merge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.R
import com.netease.cloudmusic.layout.horizontal.BannerLayoutHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceHomeLogger
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceLogEvent
import com.netease.cloudmusic.music.biz.voice.home.common.viewholder.VoiceSimpleTitleView
import com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.PositionItemHorizonViewHolder
import com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.voicelist.RefreshDrawable
import com.netease.cloudmusic.podcast.home.recommend.list.viewmodel.RecommendViewModel
import com.netease.cloudmusic.podcast.home.recommend.list.viewmodel.track.RedDotTracker
import com.netease.cloudmusic.ui.CanScrollHorizonRecyclerView
import com.netease.cloudmusic.ui.pt
import org.renrevo.android.nova.typebind.TypeBinder

class MergeRcmdVoiceBlockVH(itemView: View, viewModel: RecommendViewModel) : PositionItemHorizonViewHolder<MergeRcmdVoiceItem, MergeRcmdVoiceSubItem>(itemView) {

    private val recyclerView =
        (itemView.findViewById<CanScrollHorizonRecyclerView>(R.id.recyclerView)).apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }

    /**
     * Alpha goes from 1 to 0 in 200 ms, then plays once more in reverse back to 1, so one run
     * lasts 400 ms and onAnimationRepeat fires when the list is fully transparent.
     */
    private val fadeAnimation: AlphaAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 200.toLong()
            interpolator = LinearInterpolator()
            repeatCount = 1
            repeatMode = Animation.REVERSE
        }
    }

    private val titleView: VoiceSimpleTitleView =
        itemView.findViewById(R.id.title_view)

    /**
     * Kept as one instance so the refresh callback reports success or failure to the same drawable
     * that is shown.
     */
    private val refreshDrawable: RefreshDrawable by lazy { RefreshDrawable() }

    private val itemDecoration: RecyclerView.ItemDecoration by lazy {
        BannerLayoutHelper.createItemDecoration(getItemWidth(), getItemSpacing())
    }

    /**
     * Set true only after a successful refresh and cleared only at the midpoint of
     * refreshWithAnimation; while it is true, taps are ignored. A failed refresh leaves it
     * unchanged, so the user can tap again.
     */
    private var pendingRefresh: Boolean = false

    private val viewModel = viewModel

    /**
     * Read before any bind changes the padding, so a block that was once empty can get its
     * original bottom padding back.
     */
    private val defaultBottomPadding = itemView.paddingBottom

    override fun isPlaceholder(item: MergeRcmdVoiceItem): Boolean {
        return false
    }

    override fun getItemPosition(item: MergeRcmdVoiceItem): Int {
        return item.position
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    override fun getItemWidth(): Int {
        return pt(66)
    }

    override fun getItemSpacing(): Int {
        return pt(36)
    }

    override fun getRecyclerView(): CanScrollHorizonRecyclerView {
        return recyclerView
    }

    private fun replaceItemDecoration(decoration: RecyclerView.ItemDecoration) {
        if (listView.itemDecorationCount > 0) {
            for (i in 0 until listView.itemDecorationCount) {
                // Index 0 is removed each time because the remaining decorations shift down after
                // every removal; all of them are gone before the new one is added, so spacing
                // never stacks.
                listView.removeItemDecorationAt(0)
            }
            listView.addItemDecoration(decoration)
        } else {
            listView.addItemDecoration(decoration)
        }
    }

    /**
     * Puts the spacing decoration back in place, works out the sub item width with isPlaceholder
     * always false, and builds an adapter tied to this item and the view model.
     */
    override fun createItemAdapter(item: MergeRcmdVoiceItem): BaseCreativeAdapter<MergeRcmdVoiceSubItem> {
        replaceItemDecoration(itemDecoration)
        val recyclerItemWidth = BannerLayoutHelper.calculateItemWidth(
            itemView.context,
            pt(66),
            getItemSpacing(),
            4,
            isPlaceholder(item)
        )
        return MergeVoiceAdapter(recyclerItemWidth, item, viewModel)
    }

    /**
     * Also called from refreshWithAnimation; the title bar is bound only when the item has a
     * title.
     */
    override fun onBindViewHolder(item: MergeRcmdVoiceItem, position: Int, extra: Int) {
        super.onBindPositionItem(item, position, extra)
        bindItemLayout(item, position)
        item.title?.let {
            titleView.showData(it)
            titleView.setRedDotClickAction {
                RedDotTracker.onRedDotClick(item.blockCode ?: "")
            }

            // Only replaces a drawable that is not a RefreshDrawable, so a rebind keeps the one
            // already shown.
            if (titleView.titleRefreshImg.drawable !is RefreshDrawable) {
                titleView.titleRefreshImg.setImageDrawable(refreshDrawable)
            }

            View.OnClickListener {

                //刷新过程中，不刷新
                if (pendingRefresh) {
                    return@OnClickListener
                }

                VoiceHomeLogger.logClick(
                    VoiceLogEvent("module").also { event ->
                        event.targetId("60841bf8a9a6fd0842b3c230")
                        event.blockCode(item.blockCode)
                        // Logged positions are one-based: position 0 is reported as 1.
                        event.position(position + 1)
                        event.targetValue("change")
                    }
                )


                // The callback only updates the drawable and the pending flag; the list is not
                // rebound here.
                viewModel.refreshBlock(item.blockCode, position) { success ->
                    if (success) {
                        refreshDrawable.onRefreshSuccess()
                        pendingRefresh = true
                    } else {
                        refreshDrawable.onRefreshFailed()
                    }
                }
            }.let {
                titleView.titleView.setOnClickListener(it)
                titleView.titleRefreshImg.setOnClickListener(it)
            }

            titleView.setTitleData(it.titleData)
            titleView.setBlockCode(item.blockCode)

            titleView.setPosition(position + 1)
            titleView.setMspmValue("60841bf8e46467064e0d56b5")
            titleView.setTargetValue("recommendplaylist")
        }
        (adapter as? MergeVoiceAdapter)?.bindParentItem(item)
        adapter?.setItems(item.subBlockList)

        //在页面这一层记录一下这个view的位置
        (adapter as? MergeVoiceAdapter)?.setParentPosition(position)

        // Holders are reused, so an empty block sets its bottom padding to 0 and a non-empty one
        // gets the saved padding back.
        if (item.subBlockList.isEmpty()) {
            itemView.setPadding(
                itemView.paddingLeft,
                itemView.paddingTop,
                itemView.paddingRight,
                0
            )
        } else {
            itemView.setPadding(
                itemView.paddingLeft,
                itemView.paddingTop,
                itemView.paddingRight,
                defaultBottomPadding
            )
        }
    }

    /**
     * The listener is replaced on each call, so the rebind at the midpoint uses this call's item,
     * position and extra; clearing first restarts a fade that is still running.
     */
    fun refreshWithAnimation(item: MergeRcmdVoiceItem, titlePosition: Int, extra: Int) {

        fadeAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animation?) {

                //动画执行到一半时再刷新UI
                onBindViewHolder(item, titlePosition, extra)
                pendingRefresh = false
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        listView.clearAnimation()
        listView.startAnimation(fadeAnimation)
    }

    private fun bindItemLayout(regularItem: MergeRcmdVoiceItem, position: Int) {

    }

    class ViewHolderFactory(
        private val viewModel: RecommendViewModel
    ) : TypeBinder<MergeRcmdVoiceItem, MergeRcmdVoiceBlockVH>() {

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MergeRcmdVoiceBlockVH {
            // The view is not attached to the parent here, since the RecyclerView attaches it
            // itself.
            return MergeRcmdVoiceBlockVH(inflater.inflate(R.layout.layout_voice_rcmd_block, parent, false) as ViewGroup, viewModel)
        }

    }

    companion object

}
