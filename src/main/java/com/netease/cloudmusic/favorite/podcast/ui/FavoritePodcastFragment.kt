/*
 * Shows the user's favorite podcasts in a vertical list. When the view is created, it sets up back
 * navigation on the title and attaches PodcastAdapter. It then observes the view model's podcast
 * list with the view's lifecycle owner. dataObserver maps each resource status to the status
 * view's loading, empty, content or error state, and the error state offers a retry that requests
 * and observes the list again.
 */
package com.netease.cloudmusic.favorite.podcast.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.R
import org.renrevo.android.nova.widget.NovaRecyclerView
import com.netease.cloudmusic.common.data.resource.Resource
import com.netease.cloudmusic.common.data.resource.ResourceStatus
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.favorite.podcast.model.IFavoritePodcastItem
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.model.RadioDetailVo
import com.netease.cloudmusic.podcast.favorite.viewmodel.PodcastViewModel
import com.netease.cloudmusic.ui.IotTitleView
import com.netease.cloudmusic.utils.showContent
import com.netease.cloudmusic.utils.showEmpty
import com.netease.cloudmusic.utils.showError
import com.netease.cloudmusic.utils.showLoading

class FavoritePodcastFragment : FragmentBase() {

    private val podcastViewModel by viewModels<PodcastViewModel>()
    /**
     * Lazy, so one adapter serves this fragment instance, including across view recreations.
     */
    private val podcastAdapter by lazy { PodcastAdapter() }

    /**
     * Null until initViews runs, so the safe calls below do nothing before the view exists.
     */
    private var recyclerView: NovaRecyclerView<IFavoritePodcastItem>? = null
    private var statusView: View? = null

    /**
     * On SUCCESS, null or empty data shows the empty state, while a non-empty list shows content
     * and replaces the adapter items. Both cases clear the loading-more flag. Statuses other than
     * the three handled are ignored.
     */
    private val dataObserver = Observer<Resource<Unit, List<RadioDetailVo>>> {
        when (it.status) {
            ResourceStatus.LOADING -> showLoadingState()
            ResourceStatus.SUCCESS -> {
                recyclerView?.hideLoadView()
                val items = it.data
                if (items.isNullOrEmpty()) {
                    statusView?.showEmpty(recyclerView)
                } else {
                    statusView?.showContent(recyclerView)
                    podcastAdapter.setItems(items)
                }
                recyclerView?.setLoadingMore(false)
            }
            ResourceStatus.ERROR -> {
                showErrorState(it.error)
            }
            else -> {}
        }
    }

    override fun k0(savedInstanceState: Bundle?) {
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater, not the inflater parameter;
        // attachToRoot is false because the fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_favorite_podcast, container, false)?.also {
            initViews(it)
        }
    }

    private fun initViews(view: View) {
        view.findViewById<IotTitleView>(R.id.title_view)
            .setBackListener {
            AccountViewModel.navigateBack(activity)
        }
        recyclerView = view.findViewById(R.id.rv_podcast)
        statusView = view.findViewById(R.id.status_view)

        recyclerView?.apply {
            // Vertical and not reversed, so the first item is at the top.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = podcastAdapter

            // Tells the list that its own size does not change with adapter content.
            setHasFixedSize(true)
        }

        // Observing with viewLifecycleOwner ends the observation when the view is destroyed, so a
        // recreated view does not keep the old one alive.
        podcastViewModel.getPodcastListThumb()
            .observe(viewLifecycleOwner, dataObserver)
    }

    private fun showErrorState(throwable: Throwable?) {
        recyclerView?.hideLoadView()
        // Retry calls getPodcastListThumb again and observes the result with the same observer, so
        // the new load passes through the same loading, success and error handling.
        statusView?.showError(recyclerView, error = throwable, doRetry = {
            podcastViewModel.getPodcastListThumb()
                .observe(viewLifecycleOwner, dataObserver)
        })
    }

    private fun showLoadingState() {
        statusView?.showLoading(recyclerView)
        // Hides the empty view so it does not show together with the loading view.
        recyclerView?.hideEmptyView()
        recyclerView?.showLoadView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
