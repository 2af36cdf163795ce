/*
 * Shows a row of tabs above a pager of list pages, with tabs loaded through an activity-scoped
 * PlaylistViewModel. A load runs either from fetchData (after 500 ms) or from onViewCreated (at
 * once), depending on the adapter's type. Its result is posted to squareTabs and uiState. Two
 * observers react: a squareTabs change rebuilds the pager and picks a starting tab, and a uiState
 * change switches between the pager and the error layout. The view model must exist before the
 * view is created, and the binding is usable only between onCreateView and onDestroyView.
 */
package com.netease.cloudmusic.app

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.iot.binding.SourceListLayoutBinding
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class ListSquareFragment : TVHomePageFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, musicTabParentCode: String?): ListSquareFragment {
            return ListSquareFragment().apply {
                arguments = Bundle().apply {
                    putString("bundleKeyTabCode", tabCode)
                    musicTabParentCode?.let {
                        putString("bundleKeyTabParentCode", it)
                    }
                }
            }
        }
    }

    private val TAG = "ListSquareFragment"

    protected lateinit var viewModel: PlaylistViewModel
    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED. The pages
     * nearby stay STARTED.
     */
    private inner class TabPagerAdapter(fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): ListFragment {
            // A null squareTabs value passes a null tab to ListFragment, but getCount returns 0 in
            // that case, so the pager asks for no items.
            val tabInfo = viewModel.squareTabs.value?.get(position)
            return ListFragment.newInstance(tabInfo, position + 1)
        }

        override fun getCount(): Int {
            return viewModel.squareTabs.value?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val tabName = viewModel.squareTabs.value?.get(position)?.tabName
            // The elvis binds tighter than >=, so a null name counts as length 0. A name of 10 or
            // more characters is cut to its first 10 with "..." added. For example, "ABCDEFGHIJK"
            // becomes "ABCDEFGHIJ...".
            return if (tabName?.length ?: 0 >= 10) {
                tabName?.subSequence(0, 10).toString() + "..."
            } else {
                tabName
            }
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // A failed restore is reported through Monitor and swallowed, so the pager starts
            // without its saved pages instead of crashing.
            try {
                super.restoreState(state, loader)
            } catch (ex: Exception) {
                ex.printStackTrace()
                ServiceFacade.get(Monitor::class.java).logActiveReport(
                    "TVPagerAdapterRestoreState",
                    0.5,
                    "warn",
                    "message",
                    ex.message,
                    "stacktrace",
                    ex.stackTrace,
                    "activity:",
                    this
                )
            }
        }
    }

    private fun fetchTabInfo(delay: Long = 0L) {
        IotLogger.log(TAG, "getTabInfo")
        // This runs in the view model's scope, not the view's. The handler logs and posts the
        // retry state, so an exception shows the retry screen.
        viewModel.viewModelScope.launch(Dispatchers.Main + ExceptionHandler(this@ListSquareFragment)) {
            val tabInfo = withContext(Dispatchers.IO) {
                // The delay runs inside the IO context, so the main thread is not held while
                // waiting.
                if (delay > 0) {
                    kotlinx.coroutines.delay(delay)
                }
                viewModel.adapter.loadSquareTabs()
            }
            // Both null and an empty list count as failure and lead to the retry screen. The tabs
            // are left as they were.
            if (tabInfo.isNullOrEmpty()) {
                viewModel.uiState.postValue(RetryAction())
                IotLogger.log(TAG, "tabInfo isNullOrEmpty")
            } else {
                viewModel.squareTabs.postValue(tabInfo)
                viewModel.uiState.postValue(PlaylistTab())
                IotLogger.log(TAG, "tabInfo hasData")
            }
        }
    }

    override fun fetchData() {
        super.fetchData()
        IotLogger.log(TAG, "fetchData")
        when {
            // Only type 0 loads from here, after a 500 ms delay. Types 1 and 4 load in
            // onViewCreated, and other types load from neither place.
            viewModel.adapter.type == 0 -> {
                fetchTabInfo(500L)
            }
        }
    }

    private var binding: SourceListLayoutBinding? = null
    /**
     * This throws if used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is needed by onCreateView's observer, so it has to be set here first.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The observer is registered before the binding exists. LiveData delivers only once the
        // view lifecycle is started, so setupViewPager sees a non-null binding.
        viewModel.squareTabs.observe(viewLifecycleOwner, Observer {
            setupViewPager()
        })
        binding = SourceListLayoutBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops view references once the view is gone. The fragment itself
        // may outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        IotLogger.log(TAG, "onViewCreated")
        observeViewModel()
        when (viewModel.adapter.type) {
            1 -> {
                fetchTabInfo()
            }
            4 -> {
                fetchTabInfo()
            }
        }
        // The retry button reloads with no delay. ClickTracker brackets the reload.
        requireView().findViewById<TVButton>(ResourceIds.retryButton).setOnClickListener {
            ClickTracker.beforeClick(it)
            fetchTabInfo()
            ClickTracker.afterClick(it)
        }
        binding!!.run {
            // The pager is set not to take focus, so that focus stays with the tab layout and its
            // custom listener.
            viewPager.isFocusable = false
            tabLayout.setCustomListener(MusicTabFocusListener(tabLayout, viewPager, false, ContextCompat.getColorStateList(ApplicationWrapper.getInstance(), com.netease.cloudmusic.tv.R.color.uz)))
        }
    }

    /**
     * This exposes the tab strip as a plain View. It throws outside the view's lifetime.
     */
    val tabLayout: View
        get() = requireBinding.tabLayout

    open fun initViewModel() {
        // Because the provider is scoped to the activity, every fragment of that activity shares
        // one PlaylistViewModel with its tabs and states. Subclasses may override this to supply
        // another.
        viewModel =
                ViewModelProvider(requireActivity()).get(PlaylistViewModel::class.java)
    }

    private fun setupViewPager() = with(requireBinding) {
        // A new adapter is built on every squareTabs change, so the pages are recreated from the
        // current list.
        viewPager.adapter = TabPagerAdapter(childFragmentManager)
        // Two pages are kept alive on each side of the current one.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        selectInitialTab()
    }

    private fun observeViewModel() {
        viewModel.run {
            uiState.observe(viewLifecycleOwner, object : Observer<StatusBase> {
                override fun onChanged(action: StatusBase) {
                    when (action) {
                        is RetryAction -> {
                            // INVISIBLE keeps the pager's layout space while the error layout is
                            // shown over it. The image and text depend on whether the network is
                            // available.
                            requireBinding.viewPager.visibility = View.INVISIBLE
                            val errorStateLayout = requireView().findViewById<LinearLayout>(ResourceIds.errorState)
                            errorStateLayout.visibility = View.VISIBLE
                            if (NeteaseMusicUtils.isNetworkAvailable()) {
                                requireView().findViewById<ImageView>(ResourceIds.errorImage)
                                        .setImageResource(com.netease.cloudmusic.tv.R.drawable.a6j)
                                requireView().findViewById<TextView>(ResourceIds.errorText).text =
                                        getString(com.netease.cloudmusic.tv.R.string.ah7)
                            } else {
                                requireView().findViewById<ImageView>(ResourceIds.errorImage)
                                        .setImageResource(com.netease.cloudmusic.tv.R.drawable.a6y)
                                requireView().findViewById<TextView>(ResourceIds.errorText).text =
                                        getString(com.netease.cloudmusic.tv.R.string.bva)
                            }
                        }

                        is PlaylistTab -> {
                            requireBinding.viewPager.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility =
                                    View.INVISIBLE
                            onContentLoaded()
                        }
                    }
                }
            })
        }
    }

    private fun selectInitialTab() {
        requireBinding.tabLayout.clearFocus()
        // A pending tab id in statusMessage wins, and it is cleared only when it matches a tab. If
        // it is null or unmatched, the first tab marked selectTab is used. For example, with tabs
        // [a, b*, c] and no pending id, the index is 1.
        var tabIndex = viewModel.statusMessage.value?.let {
            viewModel.squareTabs.value?.indexOfFirst { tab ->
                tab.tabId == it
            }?.run {
                if (this >= 0) {
                    viewModel.statusMessage.value = null
                    this
                } else {
                    null
                }
            }
        } ?: viewModel.squareTabs.value?.indexOfFirst { tab ->
            tab.selectTab
        } ?: 0
        // indexOfFirst returns -1 when no tab has selectTab, so this falls back to the first tab.
        if (tabIndex == -1) {
            tabIndex = 0
        }
        // A video channel source that is not selected always starts on the first tab.
        if (viewModel.adapter is VideoChannelTabSource && !(viewModel.adapter as VideoChannelTabSource).isSelected) {
            tabIndex = 0
        }
        requireBinding.viewPager.currentItem = tabIndex
        // Earlier observers are removed first because this runs on every squareTabs change.
        // Without that, each rebuild would add another observer.
        viewModel.statusMessage.removeObservers(viewLifecycleOwner)
        // Later tab ids move the pager to the matching tab. The value is then cleared, whether or
        // not it matched, so it is not applied again.
        viewModel.statusMessage.observe(viewLifecycleOwner, Observer { tabId ->
            tabId?.let {
                viewModel.squareTabs.value?.indexOfFirst { tab ->
                    tab.tabId == it
                }?.run {
                    if (this >= 0) {
                        requireBinding.viewPager.currentItem = this
                    }
                }
                viewModel.statusMessage.value = null
            }
        })
    }

    /**
     * It logs and posts the retry state so the retry screen is shown.
     */
    class ExceptionHandler(private val fragment: ListSquareFragment) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Registered under the CoroutineExceptionHandler key, this receives exceptions that escape
         * the launch in fetchTabInfo, including failures inside the IO block.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            IotLogger.log(fragment.TAG, "tabInfo error: " + exception.message)
            fragment.viewModel.uiState.postValue(RetryAction())
        }
    }
}
