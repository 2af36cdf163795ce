/*
 * Base fragment for a paged grid of one resource type. onCreate reads the type and id from
 * arguments, and onCreateView inflates the grid. onViewCreated builds the status controller, pager
 * row and snap helper. onActivityCreated then runs the subclass hooks and turns the view model's
 * previous and next events into list scrolls. The pager arrows post those same events, so a tap
 * reaches the list only through the view model.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.TvPagerSnapHelper
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.iot.binding.PagedGridBinding
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.ResourceEvents
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.utils.IotLogger

abstract class ResourcePageFragmentBase : BaseLazyLoadFragment() {

    private var listType: Int = 0
    var resourceId: Long = 0L
        private set
    private var _binding: PagedGridBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    val binding: PagedGridBinding get() = _binding!!

    var focusHelper: StatusViewController? = null
        private set
    var viewModel: ResourceEvents? = null

    var pageControl: PageControl? = null
        private set
    private val snapHelper = TvPagerSnapHelper()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initListeners()
        loadInitialData()
        // Observers are added after the hooks, so only a view model assigned by then receives
        // them; with none, arrow taps do nothing.
        viewModel?.prePageEvent?.observeWithNoStick(viewLifecycleOwner, Observer<Unit> {
            pageControl?.let {
                // page index is 1-based, list positions are 0-based
                if (it.getPageIndex() > 1) {
                    // On page 3 this scrolls to position 1, which is the second page.
                    binding.list.smoothScrollToPosition(it.getPageIndex() - 2)
                }
            }
        })
        viewModel?.nextPageEvent?.observeWithNoStick(viewLifecycleOwner, Observer<Unit> {
            pageControl?.let {
                if (it.getPageIndex() < it.getPageCount()) {
                    // On page 2 of 5 this scrolls to position 2, the third page; on the last page
                    // nothing moves.
                    binding.list.smoothScrollToPosition(it.getPageIndex())
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listType = arguments?.getInt("LIST_TYPE") ?: 0
        resourceId = arguments?.getLong("RESOURCE_ID") ?: 0L

        // Missing arguments read as 0; this only logs, and the fragment goes on with those values.
        if (listType == 0 || resourceId == 0L) {
            IotLogger.error("ResourcePageFragment", "参数错误")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PagedGridBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pageControl = null
        focusHelper = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = binding.list
        val noResource = binding.noResource.root
        focusHelper = StatusViewController(view, list, noResource)

        pageControl = PageControl(binding.pageArrayGroup, { viewModel?.prePageEvent?.value = Unit }, { viewModel?.nextPageEvent?.value = Unit })
        // The helper is created once per fragment and is attached again to each new list view.
        snapHelper.attachToRecyclerView(binding.list)
    }

    abstract fun initViews()
    abstract fun initListeners()
    abstract fun loadInitialData()

    override fun fetchData() {
        // do nothing
    }

    override fun fetchCachedData() {
        // do nothing
    }

    companion object {
        fun createInstance(listType: Int, resourceId: Long): ResourcePageFragmentBase {
            val bundle = Bundle()
            bundle.putInt("LIST_TYPE", listType)
            bundle.putLong("RESOURCE_ID", resourceId)
            // Any type other than 2 or 3 gets the music list fragment, but its arguments still
            // carry the type passed in.
            val fragment = when (listType) {
                1 -> MusicListResourcePageFragment()
                2 -> AlbumResourcePageFragment()
                3 -> MvResourcePageFragment()
                else -> MusicListResourcePageFragment()
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}
