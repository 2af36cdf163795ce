/*
 * Shows an artist's resources as tabs, one pager page per resource type code. newInstance stores
 * the type codes and artist id in the arguments, and onCreate reads them back. onCreateView
 * inflates the binding. onActivityCreated then ties the empty view to the loading state of a view
 * model shared with the parent fragment, and builds the tabs. TabPagerAdapter uses the same
 * position to read the tab title and the type code, and creates each page through
 * ResourcePageFragmentBase. The binding exists only between onCreateView and onDestroyView.
 */
package com.netease.cloudmusic.tv.artist.artistresource

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.binding.TvTabPagerBinding
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.tv.artist.artistcategory.beans.CategoryDTO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.ResourcePageFragmentBase
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment

class ArtistResourceFragment : BaseLazyLoadFragment() {
    companion object {
        /**
         * The "PAGE_TYPE" and "ARTIST_ID" keys must match the ones read in onCreate.
         */
        fun newInstance(typeList: List<Int>, artistId: String): ArtistResourceFragment {
            val t = ArtistResourceFragment()
            val args = Bundle()
            args.putIntArray("PAGE_TYPE", typeList.toIntArray())
            args.putString("ARTIST_ID", artistId)
            t.arguments = args
            return t
        }
    }

    /**
     * The owner is the parent fragment, so sibling fragments get the same view model instance.
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: ArtistResourceViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    private var typeList: List<Int>? = null
    private var artistId: String = ""
    private var binding: TvTabPagerBinding? = null

    /**
     * Only valid while the view exists, because binding is null outside
     * onCreateView..onDestroyView.
     */
    private val VB get() = binding!!

    override fun fetchCachedData() {
    }

    override fun fetchData() {
    }

    private fun setupTabs(tabList: List<CategoryDTO>) {
        // If typeList is null, the adapter is null and the pager shows no pages. Using
        // childFragmentManager keeps the page fragments nested under this fragment.
        VB.viewPager.adapter = typeList?.let { TabPagerAdapter(childFragmentManager, tabList, it, artistId) }
        VB.tabLayout.setupWithViewPager(VB.viewPager)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        // INVISIBLE hides the empty view but keeps its layout space.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, {
            if (it) {
                VB.emptyView.visibility = View.VISIBLE
            } else {
                VB.emptyView.visibility = View.INVISIBLE
            }
        })
        // Codes 1, 2 and 3 map to fixed titles, and tab order follows typeList. For example, [1,
        // 3] gives two tabs, and position 1 builds a page for type 3.
        setupTabs(typeList?.map {
            when (it) {
                1 -> {
                    CategoryDTO("单曲")
                }
                2 -> {
                    CategoryDTO("专辑")
                }
                3 -> {
                    CategoryDTO("MV")
                }
                else -> {
                }
            }
        } as List<CategoryDTO>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView and onActivityCreated, so these values are ready when
        // the tabs are built. A missing id becomes "".
        typeList = arguments?.getIntArray("PAGE_TYPE")?.toList()
        artistId = arguments?.getString("ARTIST_ID") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TvTabPagerBinding.inflate(inflater, container, false)
        return VB.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops this fragment from holding the destroyed view.
        binding = null
    }

    /**
     * With this behavior, only the current page is resumed, while other pages stop at STARTED. The
     * state adapter saves page state so it can destroy off-screen pages.
     */
    private class TabPagerAdapter(
        fragmentManager: FragmentManager,
        private val tabs: List<CategoryDTO>,
        private val typeList: List<Int>,
        private val artistId: String
    ) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * getItem indexes both tabs and typeList with the same position, so the two lists must
         * line up in length and order.
         */
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            val entity = tabs[position]
            val type = typeList[position]
            // The artist id string is parsed to a Long for each page that is created.
            return ResourcePageFragmentBase.createInstance(type, artistId.toLong())
        }

        override fun getPageTitle(position: Int): CharSequence? {
            var name = tabs[position].name
            // Titles of 10 or more characters keep their first 10 and gain "...". A 12-character
            // name becomes 13 characters, and a 10-character name also gets the suffix.
            if (name != null && name.length >= 10) {
                name = "${name.subSequence(0, 10)}..."
            }
            return name
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // Any exception from restoring saved pager state is printed and reported to Monitor as
            // a "warn" entry instead of propagating.
            try {
                super.restoreState(state, loader)
            } catch (e: Exception) {
                e.printStackTrace()
                ServiceFacade.get(Monitor::class.java).logActiveReport("TVPagerAdapterRestoreState", 0.5, "warn", "message", e.message, "stacktrace", e.stackTrace, "activity:", this)
            }
        }
    }
}
