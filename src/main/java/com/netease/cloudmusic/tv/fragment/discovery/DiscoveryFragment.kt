/*
 * Shows a tab strip above a view pager of sub-pages for one server-defined main tab, identified by
 * the tab code passed to the factory. onCreateView inflates the binding and one of two tab-strip
 * layouts. onActivityCreated wires focus and click handling and observes the activity-scoped
 * MainTabViewModel. Each successful load runs initAdapter, which builds the pager from the
 * matching tab's nodes and picks the first page. The view model's titleData works as a one-shot
 * page request: each value it acts on is reset to null.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.app.MusicTabFocusListener
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.iot.binding.PagerLayoutBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.maintab.viewmodel.MainTabViewModel
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.IotLogger

@PageTrack(path = "page_tv_home")
class DiscoveryFragment : TVHomePageFragment(), DiscoveryPage {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: PagerLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * Uses the activity's ViewModelStore, so this fragment shares one MainTabViewModel with the
     * activity's other fragments; titleData requests reach this page that way.
     */
    private val viewModel by createViewModelLazy(
        MainTabViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Stays null until a successful load reaches initAdapter; the tab-click handler and the
     * titleData observer skip their work while it is null.
     */
    private var adapter: SignInTabPagerAdapter? = null
    /**
     * Assigned in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var tabLayout: MusicTVTabLayout

    companion object {
        @JvmStatic
        fun instance(tabCode: String, tabParentCode: String?): DiscoveryFragment {
            val fragment = DiscoveryFragment()
            fragment.arguments = bundleOf(
                "bundleKeyTabCode" to tabCode
            ).also { b ->
                tabParentCode ?: return@also
                b.putString("bundleKeyTabParentCode", tabParentCode)
            }
            return fragment
        }
    }

    private fun initAdapter(data: MainTabResponse?) {
        val tabCode = arguments?.getString("bundleKeyTabCode")
        // Debug builds fail fast on a missing code; release builds go on, passing "" to the
        // adapter.
        if (DebugUtils.isDebug() && tabCode.isNullOrEmpty()) {
            throw Exception("tabCode is null")
        }
        val currentTab = data?.tabList?.find { item ->
            item.tabCode == tabCode
        }

        val nodes = currentTab?.nodes

        // When no tab has this code, or it has no nodes, the pager stays empty and adapter stays
        // null.
        if (nodes == null) {
            IotLogger.error("DiscoveryFragment", "initAdapter Tab load error")
            return
        }

        adapter = SignInTabPagerAdapter(
            childFragmentManager,
            nodes,
            tabCode ?: ""
        )
        binding.discoveryViewPager.adapter = adapter

        // Maps each page index to its node name under "s_cid". For example, nodes [A, B] give {0:
        // {s_cid=A}, 1: {s_cid=B}}.
        val biMap = LinkedHashMap<Int, Map<String, Any>>()
        nodes.forEachIndexed { index, tab ->
            biMap[index] = mapOf<String, Any>("s_cid" to tab.name)
        }
        tabLayout.setBiMap(biMap)
        tabLayout.setupWithViewPager(binding.discoveryViewPager)

        // The overlay hands any focus it receives straight to the tab strip.
        binding.overlayView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    tabLayout.requestFocus()
                }
            }
        }

        // A tab requested before the adapter existed wins over the server-selected one
        var selectTabIndex: Int? = null
        viewModel.titleData.value?.let { tc ->
            IotLogger.recordDebug("DiscoveryFragment", "initAdapter, tabCode: $tc")
            // Worked example: titleData "x" at index 3 selects page 3 and clears titleData. An
            // unknown code leaves the index null and titleData unchanged.
            selectTabIndex = adapter?.indexOfTab(tc)
                ?.takeIf { it >= 0 }
                ?.also { viewModel.titleData.value = null }
        }
        // Otherwise the first node flagged selected is used. With no such node, index 1 is the
        // default.
        if (selectTabIndex == null) {
            selectTabIndex = nodes.indexOfFirst {
                it.selected
            }.let {
                if (it >= 0) it else null
            }
        }
        binding.discoveryViewPager.setCurrentItem(selectTabIndex ?: 1, false)

        // Handles requests that arrive after setup. Blank values are ignored, and each matched
        // code is cleared once the pager has jumped to its page.
        viewModel.titleData.observe(viewLifecycleOwner) { tc ->
            IotLogger.recordDebug("DiscoveryFragment", "initAdapter, tabCode observe: $tc")
            if (tc.isNullOrBlank()) return@observe
            adapter?.let { adapter ->
                adapter.indexOfTab(tc)
                    .takeIf { it >= 0 }
                    ?.also {
                        binding.discoveryViewPager.setCurrentItem(it, false)
                        viewModel.titleData.value = null
                    }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PagerLayoutBinding.inflate(inflater, container, false)
        val tabLayoutStub =
            if (MainTabCache.hasTopList()) {
                R.layout.oq
            } else {
                R.layout.op
            }
        // Inflated with attachToRoot false and then added explicitly, so the strip becomes a child
        // of focusFrame.
        tabLayout = inflater.inflate(tabLayoutStub, binding.focusFrame, false) as MusicTVTabLayout
        binding.focusFrame.addView(tabLayout)
        return binding.root
    }

    override fun getContentView(): MusicTVTabLayout {
        return tabLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val viewPager = binding.discoveryViewPager
        tabLayout.let { tabLayout ->
            val normalNameColor =
                ContextCompat.getColorStateList(ApplicationWrapper.getInstance(), R.color.uy)
            tabLayout.setCustomListener(MusicTabFocusListener(
                tabLayout,
                viewPager,
                true,
                normalNameColor
            ))

            tabLayout.setOnTabClickListener { view ->
                ClickTracker.onClickBegin(view)
                IotLogger.recordDebug("DiscoveryFragment", "onLoadDataSuccess onTabClick")
                // A value of -1 means no tab is selected, and the click then only records
                // tracking.
                val index = tabLayout.selectedTabPosition
                if (index != -1) {
                    IotLogger.recordDebug("DiscoveryFragment", "onLoadDataSuccess tab index: $index")
                    adapter?.findFragment(binding.discoveryViewPager.id, index)?.let { fragment ->
                        IotLogger.recordDebug("DiscoveryFragment", "onTabClick fragment: $fragment")
                        // Only a visible child that is itself a TVHomePageFragment is told to move
                        // focus to its top.
                        if (fragment.isVisible && fragment is TVHomePageFragment) {
                            fragment.onFocusTop()
                        }
                    }
                }
                ClickTracker.onClickEnd(view)
            }
            tabLayout.setBiId("btn_tv_home_common_subpage")
        }

        // The mediator can emit more than once, and each success runs initAdapter again with the
        // new response. Errors are only logged.
        viewModel.repository.mediator.observe(
            viewLifecycleOwner,
            object : Observer<LoadResult<Boolean, MainTabResponse>> {
                override fun onChanged(result: LoadResult<Boolean, MainTabResponse>) {
                    if (result.isSuccess) {
                        initAdapter(result.value)
                    } else if (result.isError) {
                        IotLogger.error("DiscoveryFragment", "load data error: ${result.error}")
                    }
                }
            })

        viewModel.backgroundData.observe(viewLifecycleOwner, object : Observer<Drawable?> {
            override fun onChanged(value: Drawable?) {
                // A null view makes this a no-op, and a null drawable clears the background.
                view?.background = value
            }
        })

        // Keeps tabColorData observed for this view lifecycle, but every value is ignored.
        viewModel.tabColorData.observe(viewLifecycleOwner, NoOpIntegerObserver.NO_OP)


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so it does not outlive the view.
        this._binding = null
    }

    private class NoOpIntegerObserver<T> : Observer<Int?> {
        override fun onChanged(t: Int?) {}

        companion object {
            val NO_OP = NoOpIntegerObserver<Any>()
        }
    }

}
