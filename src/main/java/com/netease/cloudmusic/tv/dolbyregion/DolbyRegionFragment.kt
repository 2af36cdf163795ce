/*
 * Shows a leanback vertical grid of content blocks loaded through DolbyRegionViewModel, with a
 * status controller switching between loading, error and empty views. The binding and adapter are
 * created in onCreateView and onViewCreated and released in onDestroyView. One repository's
 * mediator supplies the whole list, while a second supplies single refreshed blocks that are
 * swapped into the list in place. onRefresh reloads the whole list, and updateTabView attaches the
 * list to whichever tab container the current TV mode uses.
 */
package com.netease.cloudmusic.tv.dolbyregion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.core.livedata.observeDefault
import com.netease.cloudmusic.iot.binding.GridListBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyExtra
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyRegionViewModel
import com.netease.cloudmusic.tv.dolbyregion.presenter.DolbyRegionPresenterSelector
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryPage
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.tabs.TvModeChecker
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.jvm.JvmStatic

@PageTrack(path = "page_tv_dolby_zone")
class DolbyRegionFragment : TVHomePageFragment() {
    private var _binding: GridListBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: GridListBinding
        get() = _binding!!

    private var stateController: StatusViewController? = null

    private var adapter: ArrayObjectAdapter? = null

    private val viewModel: DolbyRegionViewModel by viewModels()

    /**
     * Must run after the binding exists. The ArrayObjectAdapter is kept so the observers can set
     * or replace items, and ItemBridgeAdapter only wraps it for the list view.
     */
    private fun setupList() {
        adapter = PositionArrayAdapter(DolbyRegionPresenterSelector(this))
        binding.listView.adapter = ItemBridgeAdapter(adapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = GridListBinding.inflate(inflater, container, false)
        binding.root.background = ResourceHelper.getDrawable(R.drawable.df)
        binding.listView.verticalSpacing = ScreenDimens.itemMarginStart.toInt()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding and adapter here keeps the destroyed view from being held; the
        // observers call adapter?. so they do nothing once it is null.
        _binding = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        stateController = StatusViewController(
            binding.statusContainer.root,
            binding.rightFrame,
            binding.statusContainer.noResource.root
        )
        // Observers are tied to viewLifecycleOwner so they stop with the view. With handleError
        // false, errors go to the status controller, whose retry action calls onRefresh.
        viewModel.repository.mediator.observeDefault(viewLifecycleOwner,
            handleError = false,
            onLoading = { stateController?.showLoadingState() },
            onError = { stateController?.showError { onRefresh() } },
            onSuccess = { stateController?.showEmptyState() }) { _, data ->
            val itemData = data.firstOrNull() as? BlockData
            // If the first item is a BlockData whose showType is set and is not BANNERS, a new
            // ArrayList copy of data goes to the adapter. Otherwise, including an empty list or a
            // first item that is not a BlockData, data is passed as is.
            if (itemData?.showType != null && itemData.showType != "BANNERS") {
                val list = ArrayList<Any>().also { list ->
                    list.addAll(data)
                }
                adapter?.setItems(list, null)
            } else {
                adapter?.setItems(data, null)
            }
            onContentLoaded()
        }

        // Replace the loaded block whose refresh position code matches the refreshed one
        viewModel.otherRepository.mediator.observeDefault(viewLifecycleOwner,
            handleError = false,
            onError = {
                if (DeviceInfoUtils.checkNetworkConnected()) {
                    // The message shown depends on whether the device reports a network
                    // connection.
                    ToastUtils.showToastResource(R.string.bza)
                } else {
                    ToastUtils.showToastResource(R.string.b5h)
                }
            }) { _, data ->
            val index = viewModel.repository.mediator.value?.value?.indexOfFirst { item ->
                val itemCode = ((item as? BlockData)?.extraData as DolbyExtra).refreshPositonCode
                // A null or empty code never matches, so blocks without a refresh code are never
                // replaced. For example, a refreshed block with code "A" matching the loaded block
                // at position 2 gives index 2.
                val code = (data?.extraData as? DolbyExtra)?.refreshPositonCode
                code == itemCode && !code.isNullOrEmpty()
            }
            // index is null while the full list has not loaded, and -1 when no block matches; in
            // both cases nothing is replaced.
            if (index != null && index != -1) {
                adapter?.replace(index, data)
            }
        }
    }

    override fun updateTabView() {
        super.updateTabView()
        // Outside TV home style the list links to the activity's tab layout; in TV home style it
        // links to the parent DiscoveryPage's content view. Top padding also depends on whether
        // MainTabCache reports a top list.
        if(!TvModeChecker.isTvHomeStyle(this)) {
            binding.listView.setTabView((activity as? MainActivity)?.tabLayout)
            ViewUtils.setPaddingTop(
                binding.root,
                if (MainTabCache.hasTopList()) ScreenDimens.paddingTop else ScreenDimens.paddingStart
            )
        } else {
            binding.listView.setTabView((parentFragment as? DiscoveryPage)?.contentView)
            ViewUtils.setPaddingTop(
                binding.root,
                if (MainTabCache.hasTopList()) ScreenDimens.paddingBottom else ScreenDimens.paddingEnd
            )
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Only the full list is reloaded, and its mediator observer then resets the adapter's
        // items.
        viewModel.repository.loadHomepage()
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(tabCode: String, tabParentCode: String?): DolbyRegionFragment {
            return DolbyRegionFragment().apply {
                arguments = Bundle().apply {
                    putString("bundleKeyTabCode", tabCode)
                    // The parent code is stored only when given, so the key is absent for a null
                    // parent.
                    if (tabParentCode != null) {
                        putString("bundleKeyTabParentCode", tabParentCode)
                    }
                }
            }
        }
    }

    public override fun clearFocus() {
        super.clearFocus()
        // Reads binding, so it needs a live view.
        binding.listView.resetFocus()
    }
}
