/*
 * Presents a block as a titled horizontal row whose inner list shows the block's cards through one
 * ObjectAdapter held by the presenter. createViewHolder inflates the row and applies the
 * BlockConfig once. bindItem hands off to bindBlock, which runs the bind callback, sets the title,
 * attaches the adapter, updates its items, wires the header click and finally calls render.
 * Because the same objectAdapter serves every row this presenter binds, each bind changes what all
 * of its rows display. BlockConfig carries the display options.
 */
package com.netease.cloudmusic.tv.block2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.homepage.SimpleItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.Presentable
import com.netease.cloudmusic.tv.ui.ScreenDimens

open class HorizontalBlockPresenter(
    private var objectAdapter: ObjectAdapter,
    val itemClickListener: ((View, BlockData, BlockRowHorizentalListBinding) -> Unit)? = null,
    onItemClick: ((View, BlockData, BlockRowHorizentalListBinding) -> Unit)? = null,
    protected val config: BlockConfig = BlockConfig()
) : SimpleItemPresenter<BlockRowHorizentalListBinding, BlockData, HorizontalBlockPresenter.HorizontalBlockViewHolder>(
    onItemClick
) {
    private val tag = "BlockResourceHorizenPresenter"
    override fun bindItem(viewHolder: HorizontalBlockViewHolder, data: BlockData) {
        bindBlock(viewHolder.binding, data)
    }

    override fun createViewHolder(parent: ViewGroup): HorizontalBlockViewHolder {
        val binding = BlockRowHorizentalListBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            configUI(config)
        }
        return HorizontalBlockViewHolder(binding)
    }

    open fun bindBlock(binding: BlockRowHorizentalListBinding, data: BlockData) {
        super.invokeBindCallback(binding, data)
        // When showTitle is false the text is left unchanged.
        binding.blockName.apply {
            if (config.showTitle) {
                text = data.name
            }
        }
        // The adapter is attached only on the first bind; later binds reuse it and change only the
        // adapter's contents.
        if (binding.rowList.adapter == null) {
            binding.rowList.adapter = ItemBridgeAdapter(objectAdapter)
        }
        (objectAdapter as? ArrayObjectAdapter)?.apply {
            if (size() == data.lists.size) {
                data.lists.forEachIndexed { index, cardData ->
                    if (cardData !is Presentable) {
                        replace(index, cardData)
                    }
                }
            } else {
                setItems(data.lists, null)
            }
        }
        binding.infoLayout.apply {
            // Tracking runs even when itemClickListener is null.
            setOnClickListener {
                ClickTracker.beforeClick(it)
                itemClickListener?.invoke(it, data, binding)
                ClickTracker.afterClick(it)
            }
        }
        binding.render(data, config)
    }

    class HorizontalBlockViewHolder(val binding: BlockRowHorizentalListBinding) : Presenter.ViewHolder(binding.root)

    override fun releaseViewHolder(viewHolder: HorizontalBlockViewHolder) {

    }

    data class BlockConfig(
        val showTitle: Boolean = true,
        val type: Int = 0,
        val numRows: Int = 1,
        val height: Int = 0,
        val leftActivityCardOnClick: ((View, CardData) -> Unit)? = null
    ) {

        companion object {
            /**
             * Read once, when the companion object initialises, so defaultHeight returns that
             * captured value.
             */
            private val DEFAULT_HEIGHT = ScreenDimens.rowCount
            val defaultHeight get() = DEFAULT_HEIGHT
        }
    }
}
