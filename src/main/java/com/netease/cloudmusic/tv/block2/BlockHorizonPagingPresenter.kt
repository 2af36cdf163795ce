/*
 * Binds a horizontal block row whose cards arrive as a Paging flow rather than a fixed list. Each
 * bind runs the base bindBlock and sets the title when the config asks for it. It wraps the single
 * objectAdapter field in an ItemBridgeAdapter the first time a row has no adapter. It then cancels
 * any earlier collection and starts a new one in the owner's lifecycle scope, which submits every
 * PagingData emission to that same adapter. Clicks on the info area call the item click callback
 * between ClickTracker start and end calls.
 */
package com.netease.cloudmusic.tv.block2

import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.netease.cloudmusic.focus.constants.databinding.BlockRowHorizentalListBinding
import com.netease.cloudmusic.registry.PagingDefinitionAdapter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BlockHorizonPagingPresenter(
    private var objectAdapter: PagingDefinitionAdapter<CardData>,
    val dataFlow: Flow<PagingData<CardData>>,
    private val lifecycleOwner: LifecycleOwner,
    onClick: ((View, BlockData, BlockRowHorizentalListBinding) -> Unit)? = null,
    itemClickListener: ((View, BlockData, BlockRowHorizentalListBinding) -> Unit)? = null,
    config: HorizontalBlockPresenter.BlockConfig = HorizontalBlockPresenter.BlockConfig()
) : HorizontalBlockPresenter(objectAdapter, onClick, itemClickListener, config) {
    private val logTag = "BlockResourceHorizonPagingPresenter"

    /**
     * Only one collection job is held per presenter, so binding again replaces the job that fed
     * objectAdapter before.
     */
    private var pagingJob: Job? = null

    override fun bindBlock(
        binding: BlockRowHorizentalListBinding,
        data: BlockData
    ) {
        super.bindBlock(binding, data)
        if (config.showTitle) {
            binding.blockName.text = data.name
        }
        // The adapter is attached only when the row has none, so rebinding reuses the existing
        // bridge instead of wrapping objectAdapter again.
        if (binding.rowList.adapter == null)
            binding.rowList.adapter = ItemBridgeAdapter(objectAdapter)

        // Restart collecting the paging flow for the newly bound block
        pagingJob?.cancel()
        // Launched in lifecycleScope, so the collection also stops when the owner is destroyed,
        // even if no new bind cancels it first.
        pagingJob = lifecycleOwner.lifecycleScope.launch {
            dataFlow.collect {
                objectAdapter.submitData(it)
            }
        }

        // If itemClickListener is null, a click still runs the two tracking calls and nothing
        // else.
        binding.infoLayout.setOnClickListener {
            ClickTracker.trackClickStart(it)
            itemClickListener?.invoke(it, data, binding)
            ClickTracker.trackClickEnd(it)
        }

        // Render runs last, after the title, adapter, collection and click listener are set up.
        binding.render(data, config)
    }

}
