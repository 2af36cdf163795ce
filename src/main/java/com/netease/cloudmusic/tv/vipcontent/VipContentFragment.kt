/*
 * Shows the VIP content page as a vertical list of module rows. onCreateView inflates the binding
 * and status controller, and onActivityCreated builds the adapter and subscribes to the view
 * model. tabObserver then turns each LoadResult into a status view and the adapter's row list.
 * Network changes, purchase events and refreshes all re-run loadTabs on the view model's request
 * helper, and onDestroyView drops the view-bound references.
 */
package com.netease.cloudmusic.tv.vipcontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.iot.binding.GridListBinding
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryPage
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.vipcontent.bean.VipModuleType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

@PageTrack(path = "page_tv_vip_choiceness")
class VipContentFragment : TVHomePageFragment() {
    /**
     * 利用viewBinding进行绑定
     */
    private var _binding: GridListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    val binding: GridListBinding
        get() = _binding!!

    /**
     * 控制状态view的显示和隐藏
     */
    var statusController: StatusViewController? = null
        private set

    /**
     * 配合recyclerView使用的数据集合
     */
    private var adapter: ArrayObjectAdapter? = null

    /**
     * 配合viewModel进行数据的逻辑处理
     */
    val viewModel by viewModels<VipContentViewModel>()

    /**
     * 观察数据变化
     */
    private val tabObserver = Observer<LoadResult<Unit, List<VipTabModuleVo>>> { result ->

        if (result.isLoading) {
            statusController?.showLoadingState()
        } else if (result.isError) {
            // The retry action requests the tabs again, and the result comes back through this
            // same observer.
            statusController?.showError { viewModel.getRequestHelper().loadTabs() }
        } else if (result.isSuccess) {
            statusController?.showEmptyState()

            IotLogger.recordDebug(
                "VipContentFragment",
                "loaded tabs" + result.value
            )
            // A null diff callback replaces the whole row list instead of diffing it against the
            // old one.
            adapter?.setItems(result.value, null)
            result.value?.let { viewModel.refreshTabModules(it) }
            onContentLoaded()
        }
    }

    private fun newAdapter() {
        adapter = ArrayObjectAdapter(ModulePresenterSelector(this))
        binding.listView.adapter = ItemBridgeAdapter(adapter)
        // Keeps up to 10 offscreen rows in the RecyclerView's view cache before they go to the
        // recycled pool, so scrolling back over recent modules can reuse them without rebinding.
        binding.listView.setItemViewCacheSize(10)
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.getRequestHelper().loadTabs()
    }

    override fun loadData() {
        super.loadData()
        viewModel.refreshPrimaryTabs()
        // Safe calls skip any module type for which the view model returns no tab.
        viewModel.getTabByType(VipModuleType.getViewEffectType())?.refresh()
        viewModel.getTabByType(VipModuleType.getAudioEffectType())?.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before the observers below, since tabObserver and the removal observer both
        // write into this adapter; it also needs the binding created in onCreateView.
        newAdapter()

        viewModel.getRequestHelper().mediator.observe(viewLifecycleOwner, tabObserver)

        // Removes the first row whose moduleType equals the emitted value, and nothing if no row
        // matches. The break stops the loop after one removal, so it never reads indices that
        // shifted.
        viewModel.getSelectedTabIndex().observeWithNoStick(viewLifecycleOwner, { moduleType ->
            try {
                adapter?.let {
                    for (i in 0 until it.size()) {
                        if ((it.get(i) as? VipTabModuleVo)?.moduleType == moduleType) {
                            it.remove(it.get(i))
                            break
                        }
                    }
                }
            } catch (throwable: Throwable) {
                IotLogger.info(
                    "VipContentFragment",
                    "remove item error \n${throwable.message} \n ${throwable.printStackTrace()}"
                )
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These observers are tied to the fragment's lifecycle, not the view's, so they stay
        // registered across view recreation; they only ask the view model to reload.
        LiveEvents.networkStateLiveData().observeWithNoStick(this) {
            viewModel.getRequestHelper().loadTabs()
        }
        BuyStatusManager
            .buyStatusLiveData
            .observeWithNoStick(this, { t ->
                IotLogger.info("MemberRightActivity", "购买成功，刷新vip专项页面")
                viewModel.getRequestHelper().loadTabs()
            })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false; the fragment manager attaches the returned root itself.
        _binding = GridListBinding.inflate(inflater, container, false)
        statusController = StatusViewController(
            binding.statusContainer.root,
            binding.rightFrame,
            binding.statusContainer.noResource.root
        )
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view-bound references so the old view can be collected; binding must not be
        // read again until the next onCreateView.
        _binding = null
        statusController = null
        adapter = null
    }


    override fun adjustLayout() {
        super.adjustLayout()
        // Without a parent code, the page takes MainActivity's tab layout as its tab view.
        // Otherwise it takes the parent DiscoveryPage's content view and adds 4 dp to the top
        // padding. The as? casts give null when the host is of another type.
        if (!TabPagerAdapter.hasParentCode(this)) {
            binding.listView.setTabView((activity as? MainActivity)?.tabLayout)
            val padding = if (MainTabCache.hasTopList()) {
                ScreenDimens.getPaddingTop()
            } else {
                ScreenDimens.getPaddingStart()
            }
            ViewUtils.setPaddingTop(binding.root, padding)
        } else {
            binding.listView.setTabView((parentFragment as? DiscoveryPage)?.contentView)
            val padding = if (MainTabCache.hasTopList()) {
                ScreenDimens.getPaddingBottom()
            } else {
                ScreenDimens.getPaddingEnd()
            }
            ViewUtils.setPaddingTop(binding.root, padding + ViewUtils.dp2pxInt(4))
        }
    }
    override fun releaseFocus() {
        super.releaseFocus()
        binding.listView.resetFocus()
    }
    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, tabParentCode: String?): VipContentFragment {
            val args = Bundle()
            args.putString("bundleKeyTabCode", tabCode)
            // When tabParentCode is null, the key is left out of the arguments entirely.
            if (tabParentCode != null) {
                args.putString("bundleKeyTabParentCode", tabParentCode)
            }
            val fragment = VipContentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
