/*
 * Presents a block as a titled grid of items backed by a TextGridBinding and a shared
 * ArrayObjectAdapter. createViewHolder inflates the binding and applies the Config layout once for
 * each holder. bindItem hands off to bindRows, which runs the base bind callback and sets the
 * title. bindRows attaches the adapter the first time the grid has none, then updates the grid's
 * contents. Lists of the same size are patched slot by slot, and lists of a different size replace
 * the adapter's whole contents.
 */
package com.netease.cloudmusic.tv.block2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.binding2.TextGridBinding
import com.netease.cloudmusic.tv.homepage.SimpleItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.Presentable

class BlockResourcePresenter(
    private var objectAdapter: ArrayObjectAdapter,
    onClick: ((View, BlockData, TextGridBinding) -> Unit)? = null,
    private val config: Config = Config()
) : SimpleItemPresenter<TextGridBinding, BlockData, BlockResourcePresenter.BlockViewHolder>(onClick) {
    private val tag = "BlockResourcePresenter"

    override fun bindItem(viewHolder: BlockViewHolder, data: BlockData) {
        bindRows(viewHolder.binding, data)
    }

    fun bindRows(binding: TextGridBinding, data: BlockData) {
        super.invokeBindCallback(binding, data)
        if (config.showTitle) {
            binding.titleView.text = data.name
        }
        if (binding.gridView.adapter == null)
            binding.gridView.adapter = ItemBridgeAdapter(objectAdapter)
        //更新数据
        if (objectAdapter.size() == data.lists.size) {
            data.lists.forEachIndexed { index, any ->
                if (any !is Presentable) objectAdapter.replace(index, any)
            }
        } else {
            // Sizes differ, for example 4 against 6, so the whole list is swapped, with a null
            // diff callback, meaning no item diffing.
            objectAdapter.setItems(data.lists, null)
        }
    }

    /**
     * Holders keep no resources to free, so this is left empty.
     */
    override fun releaseViewHolder(viewHolder: BlockViewHolder) {
    }

    override fun createViewHolder(parent: ViewGroup): BlockViewHolder {
        val binding = TextGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Layout comes from the config only at inflation and is not reapplied on bind.
        binding.configure(config)
        return BlockViewHolder(binding)
    }

    class BlockViewHolder(val binding: TextGridBinding) : Presenter.ViewHolder(binding.root)


    /**
     * 显示类型 默认两行
     */
    enum class RowShowType {
        ONE_LINE,
        TWO_LINE,
        SONG_LIST,
        BIG_TWO_LINE,
        UNI_CARD_VIDEO_TWO_LINE
    }

    /**
     * showTitle hides the title view and skips setting its text. numColumns sets the grid's column
     * count, and showType picks the height and spacing branch in configure.
     */
    data class Config(
        val showTitle: Boolean = true,
        val numColumns: Int = 6,
        val showType: RowShowType = RowShowType.TWO_LINE
    )
}
