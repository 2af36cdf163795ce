/*
 * Binds a top-info block. The block's first card fills the title texts and a row of tag labels,
 * and the whole list is shown in a horizontal grid. onCreateViewHolder inflates the binding.
 * onBindViewHolder accepts only a TopInfoViewHolder with BlockData and hands off to bindBlock.
 * Each bind builds a fresh item presenter through the supplied factory and a new adapter chain,
 * then runs the optional bind callback last. Tag texts come from ExtraData attached to that first
 * card.
 */
package com.netease.cloudmusic.tv.podcasttab.contentitem

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.iot.binding.HorizontalGridBinding
import com.netease.cloudmusic.tv.homepage.ImageBasePresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.widgets.TvUiTagView
import com.netease.cloudmusic.utils.ViewUtils
import java.io.Serializable

/**
 * 播客页面TopInfo型数据卡位展示
 */

class TopInfoBlockPresenter(
    private val createItemPresenter: (BlockData, TopInfoBlockPresenter, HorizontalGridBinding) -> ImageBasePresenter,
    private val onBindCallback: ((View, BlockData, HorizontalGridBinding) -> Unit)?
) : Presenter() {

    private val tag = "TopInfoBlockPresenter"

    /**
     * Returns early for a null or empty list, which leaves the view's previous content, header
     * included, in place.
     */
    fun bindBlock(blockData: BlockData, binding: HorizontalGridBinding) {
        if (blockData.lists.isNullOrEmpty()) {
            return
        }
        blockData.lists.getOrNull(0)?.let {
            // 顶部的第一个数据位作为标题信息
            if (it is CardData) {
                bindCardInfo(it, binding)
            }
        }

        // A new presenter and adapter pair replaces the grid's adapter on every bind, so nothing
        // carries over from a recycled view's earlier block.
        val itemPresenter = createItemPresenter(blockData, this, binding)
        val objectAdapter = PositionArrayAdapter(itemPresenter)
        val itemBridgeAdapter = ItemBridgeAdapter(objectAdapter)

        binding.gridView.adapter = itemBridgeAdapter
        // The first card, already used for the header, is also included among the grid items.
        objectAdapter.setItems(blockData.lists, null)
        // Runs after the items are set, so the callback sees a populated grid.
        onBindCallback?.invoke(binding.root, blockData, binding)
    }

    fun bindCardInfo(itemData: CardData, binding: HorizontalGridBinding) {
        // The card's title goes to subtitleText and its detail goes to titleText.
        binding.subtitleText.text = itemData.title
        binding.titleText.text = itemData.detail
        // 根据类型显示文本
        binding.container.run {
            // Clears tags from an earlier bind so that recycled views don't accumulate labels.
            removeAllViews()
            // 竖着的分割线用GradientDrawable实现
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = GradientDrawable().apply {
                // 7 dp wide and zero tall, so it separates adjacent labels horizontally by 7 dp.
                setSize(ViewUtils.dp2pxInt(7), 0)
            }

            // Tags are built only from ExtraData. Any other or null extra data leaves the
            // container empty after the clear above.
            val data = itemData.extraData
            when (data) {
                is ExtraData -> {
                    data.labels?.forEach {
                        val labelView = TvUiTagView(binding.root.context)
                        // Only the first two texts are used, for example ["8.5分", "热门"] shows as
                        // ("8.5分", "热门"). A single text gets an empty first part, ("", "热门"). An
                        // empty inner list still adds a tag view with no text set.
                        if (it.size >= 2) {
                            labelView.setDoubleText(it[0] to it[1])
                        } else if (it.size == 1) {
                            labelView.setDoubleText("" to it[0])
                        }

                        addView(labelView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, itemData: Any?) {
        // Any other holder or data type is skipped without error.
        if (viewHolder !is TopInfoViewHolder || itemData !is BlockData) {
            return
        }
        bindBlock(itemData, viewHolder.binding)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = HorizontalGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TopInfoViewHolder(binding)
    }

    /**
     * Nothing is released, and the grid keeps its adapter until the next bind replaces it.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    class TopInfoViewHolder(val binding: HorizontalGridBinding) : ViewHolder(binding.root)

    /**
     * Each inner list gives up to two texts for one tag. It has the same type as
     * UiElement.allLabels returns.
     */
    data class ExtraData(
        val labels: List<List<String>>? = null
    ) : Serializable, INoProguard {

        companion object {
            private const val serialVersionUID = 5515545737680815081L
        }
    }
}
