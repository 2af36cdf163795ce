/*
 * Shows a two-row artist category filter above a child artist list. Setting up the view adds
 * ArtistListFragment to the container and attaches a selection listener to each TabLayout; after
 * that, the category LiveData is observed, which switches between the loading, empty and error
 * states and rebuilds both tab rows on success. Selecting a tab writes its CategoryDTO into one
 * slot of the filter view model's category Pair and keeps the other slot, so the Pair holds the
 * current choice of both rows. A boolean LiveData from the filter view model moves the tab header
 * in or out. Destroying the view releases the listeners, the binding and the child fragment.
 */
package com.netease.cloudmusic.tv.artist.artistcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.MusicTabFocusListener
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.iot.binding.CategoryPageBinding
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistCategoryInfoVO
import com.netease.cloudmusic.tv.artist.artistcategory.beans.CategoryDTO
import com.netease.cloudmusic.tv.artist.artistcategory.viewmodel.ArtistListViewModel
import com.netease.cloudmusic.tv.artist.artistcategory.viewmodel.ArtistCategoryViewModel
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.tabs.TvModeChecker
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.jvm.JvmStatic

@PageTrack(path = "page_tv_artist")
class ArtistCategoryFragment : TVHomePageFragment() {

    /**
     * Both view models come from viewModels(), so they are scoped to this fragment and outlive
     * view recreation, but not the fragment itself.
     */
    val categoryViewModel : ArtistCategoryViewModel by viewModels()
    private val filterViewModel : ArtistListViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws through !! outside that
     * window, so it may only be read while the view exists.
     */
    private var _binding: CategoryPageBinding? = null
    val binding: CategoryPageBinding
        get() = _binding!!
    private var _statusController : StatusViewController? = null
    val statusController: StatusViewController?
        get() = _statusController
    /**
     * Lazy, so one observer instance is built on first use in onActivityCreated and reused after
     * that.
     */
    private val categoryObserver : Observer<LoadResult<Unit, ArtistCategoryInfoVO>> by lazy {
        object : Observer<LoadResult<Unit, ArtistCategoryInfoVO>>{
            override fun onChanged(pr: LoadResult<Unit, ArtistCategoryInfoVO>) {
                // The checks run in the order loading, success, error, and only one branch acts
                // per result; a result with none of these flags set changes nothing on screen.
                if (pr.isLoading){
                    statusController?.showLoading()
                }else if (pr.isSuccess){
                    // The empty state is set first, so a success with a null value renders no
                    // tabs. onContentLoaded is still called afterwards.
                    statusController?.showEmptyState()
                    pr.value?.let {
                        renderTabs(it)
                    }
                    onContentLoaded()
                }else if (pr.isError){
                    // The retry callback refreshes the category view model, which posts a new
                    // result back to this same observer.
                    statusController?.showError {
                        //重试
                        categoryViewModel.refresh()
                    }
                    // The error is logged after the error view is shown, with whatever pr.error
                    // holds, null included.
                    IotLogger.error("ArtistCategoryFragment", "load data error: ${pr.error}")
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, tabParentCode: String?): ArtistCategoryFragment {
            // This fragment never reads these arguments itself; when tabParentCode is null its key
            // is left out, so Bundle.getString returns null for it.
            return ArtistCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("bundleKeyTabCode", tabCode)
                    tabParentCode?.let { putString("bundleKeyTabParentCode", it) }
                }
            }
        }
    }

    override fun reloadData() {
        super.reloadData()
        // The refresh pushes new results through categoryObserver, which shows loading again and
        // then rebuilds the tabs or shows the error.
        categoryViewModel.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // This runs after onViewCreated, so the tab listeners and the child list are already in
        // place when the observers attach below. Both tab rows get the same focus listener setup
        // with tab_focus_text_color.
        super.onActivityCreated(savedInstanceState)
        // focus listeners for both tab layouts
        binding.firstTabs.setCustomListener(
            MusicTabFocusListener(
                binding.firstTabs,
                null,
                false,
                ContextCompat.getColorStateList(
                    ApplicationWrapper.getInstance(),
                    com.netease.cloudmusic.tv.R.color.tab_focus_text_color
                )
            )
        )
        binding.secondTabs.setCustomListener(
            MusicTabFocusListener(
                binding.secondTabs,
                null,
                false,
                ContextCompat.getColorStateList(
                    ApplicationWrapper.getInstance(),
                    com.netease.cloudmusic.tv.R.color.tab_focus_text_color
                )
            )
        )

        // 设置数据监听
        categoryViewModel.getCategoryLiveData().observe(viewLifecycleOwner, categoryObserver)

        // Both observers are bound to viewLifecycleOwner, so they stop before onDestroyView sets
        // _binding to null, and the binding reads inside them stay valid.
        filterViewModel.getLoading().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(t: Boolean) {
                // The list posts whether its first row is selected; the category layout shows the
                // tabs at the top then, and scrolls them out otherwise.
                binding.categoryLayout.setScrollPosition(t)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = CategoryPageBinding.inflate(inflater, container, false)
        // 绑定状态view
        _statusController =
            StatusViewController(binding.contentFrame, binding.categoryLayout)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners are removed before _binding is cleared, because binding throws once it is
        // null.
        firstTabListener?.let {
            binding.firstTabs.removeOnTabSelectedListener(it)
        }
        secondTabListener?.let {
            binding.secondTabs.removeOnTabSelectedListener(it)
        }
        _binding = null
        // 移除
        childFragmentManager.findFragmentByTag("ArtistListFragment")?.let{
            // commitAllowingStateLoss lets the removal go through even if state was already saved,
            // where a plain commit would throw.
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }

        // log
        IotLogger.debug("ArtistCategoryFragment", "onDestroy")
    }

    /**
     * The exact listener instances are kept so onDestroyView can remove them from the tab layouts.
     */
    private var firstTabListener: TabLayout.OnTabSelectedListener? = null
    private var secondTabListener: TabLayout.OnTabSelectedListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTabListeners()

    }

    private fun setupTabListeners() {
        // The tag "ArtistListFragment" is how onDestroyView finds this child again, and replace
        // keeps a single list in the container even when the view is set up again.
        childFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, ArtistListFragment.newInstance(), "ArtistListFragment")
            .setReorderingAllowed(true)
            .commitAllowingStateLoss()

        firstTabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                IotLogger.info("ArtistCategoryFragment", "tablayoutSecond select: $tab")
                // The cast holds for tabs built by renderTabs, which tags every tab with its
                // CategoryDTO.
                tab?.let { theTab ->
                    (theTab.tag as CategoryDTO).let { selectTag ->
                        filterViewModel.getCategories().value.let { categories ->
                            filterViewModel.getCategories().value = if (categories == null) {
                                // For example, with no value yet, choosing first-row tab A posts
                                // Pair(A, null). Choosing second-row tab B next gives Pair(A, B),
                                // and choosing first-row tab C after that gives Pair(C, B).
                                Pair(selectTag, null)
                            } else {
                                Pair(selectTag, categories.second)
                            }
                        }

                    }
                }
            }

            // Unselect and reselect do nothing, so reselecting the current tab posts no new Pair.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }
        firstTabListener?.let {
            binding.firstTabs.addOnTabSelectedListener(it)
        }

        secondTabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                IotLogger.info("ArtistCategoryFragment", "tablayoutSecond select: $tab")
                tab?.let { theTab ->
                    (theTab.tag as CategoryDTO).let { selectTag ->
                        filterViewModel.getCategories().value.let { categories ->
                            filterViewModel.getCategories().value = if (categories == null) {
                                // This mirrors the first-row listener but only replaces the second
                                // slot. For example, with Pair(A, B) stored, choosing D gives
                                // Pair(A, D).
                                Pair(null, selectTag)
                            } else {
                                Pair(categories.first, selectTag)
                            }
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }
        secondTabListener?.let {
            binding.secondTabs.addOnTabSelectedListener(it)
        }
    }

    override fun applyRootPadding() {
        super.applyRootPadding()
        // Four paddings are possible, chosen by mode and cache flag. For example, in TV mode with
        // MainTabCache enabled, ScreenDimens.getPaddingBottom() becomes the root's top padding.
        if (!TvModeChecker.isTvMode(this)) {
            ViewUtils.setPaddingTop(
                binding.root, (
                    if (MainTabCache.isEnabled())
                        ScreenDimens.getPaddingTop() else ScreenDimens.getPaddingStart()
                    )
            )
        } else {
            ViewUtils.setPaddingTop(
                binding.root, (
                    if (MainTabCache.isEnabled())
                        ScreenDimens.getPaddingBottom() else ScreenDimens.getPaddingEnd()
                    )
            )
        }
    }


    // 填充名称
    private fun renderTabs(categoryInfoVO : ArtistCategoryInfoVO){
        IotLogger.info("ArtistCategoryFragment", "init tab: $categoryInfoVO")
        // Both rows are cleared first, so repeated successful loads rebuild the tabs rather than
        // append duplicates.
        binding.firstTabs.also { theTab ->
            theTab.removeAllTabs()
        }
        binding.secondTabs.also { theTab ->
            theTab.removeAllTabs()
        }
        categoryInfoVO.first.forEach {
            binding.firstTabs.also { theTab ->
                val tab = theTab.newTab()
                tab.text = it.name
                tab.tag = it
                // addTab(tab, false) adds without selecting, so listeners fire only for the
                // explicit selections at the end of this method.
                theTab.addTab(tab, false)
            }
        }
        categoryInfoVO.second.forEach {
            binding.secondTabs.also { theTab ->
                val tab = theTab.newTab()
                tab.text = it.name
                tab.tag = it
                theTab.addTab(tab, false)
            }
        }

        // second-row tabs move focus up to the first row
        (binding.secondTabs.getChildAt(0) as LinearLayout).also {
            (0 until it.childCount).forEach { i->
                val tab = it.getChildAt(i)
                // The cast relies on the TabLayout's first child being the LinearLayout strip that
                // holds one view per tab.
                tab.nextFocusUpId = binding.firstTabs.id
            }
        }

        // 选择第一个标签
        binding.firstTabs.getTabAt(0)?.select()
        // After removeAllTabs no tab is selected, so these select() calls fire onTabSelected. The
        // first row posts its first entry, then the second row fills the other slot. A row with no
        // categories returns null from getTabAt(0), and nothing is posted for it.
        binding.secondTabs.getTabAt(0)?.select()
    }
}
