/*
 * Shows a titled screen that lists radio items in a grid. The list comes from a view-model load
 * whose observed resource moves the screen between loading, empty, content and error states. Views
 * are looked up once in initViews and kept in nullable fields that the observer and the render
 * helpers share. Layout and spacing depend on whether the device is in landscape. An error state
 * offers a retry that calls loadRadios again and attaches the same observer.
 */
package com.netease.cloudmusic.guess.like

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.R
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.common.arch.data.Resource
import com.netease.cloudmusic.common.arch.data.ResourceStatus
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.model.RadioDetailVo
import com.netease.cloudmusic.ui.FadingEdgeNovaRecyclerView
import com.netease.cloudmusic.ui.IotTitleView
import com.netease.cloudmusic.ui.PlayPortraitSpaceDecoration
import com.netease.cloudmusic.ui.PlaySpaceDecoration
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.showContent
import com.netease.cloudmusic.utils.showEmpty
import com.netease.cloudmusic.utils.showError
import com.netease.cloudmusic.utils.showLoading

class GuessLikeFragment : FragmentBase() {
    private val viewModel: GuessLikeViewModel by viewModels()
    /**
     * Created on first use and kept for the fragment's lifetime, so the observer's setItems calls
     * reach the instance bound in initViews.
     */
    private val adapter: GuessLikeAdapter by lazy { GuessLikeAdapter() }
    private var recyclerView: FadingEdgeNovaRecyclerView<*>? = null
    private var emptyView: View? = null

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_guess_like, container, false)
        view?.let {
            initViews(it)
        }
        return view
    }

    private fun initViews(rootView: View) {
        rootView.findViewById<IotTitleView>(R.id.title_view).apply {
            setBackListener { AccountViewModel.Companion.back(activity) }
            setTitle(getString(R.string.guess_like_title))
        }
        // Both fields are nullable, and every use goes through ?., so if a view is absent its
        // updates are skipped.
        recyclerView = rootView.findViewById(R.id.recycler_view)
        emptyView = rootView.findViewById(R.id.empty_view)
        recyclerView?.run {
            // Landscape: two horizontal rows; portrait: four-column vertical grid
            layoutManager = if (NetworkUtils.FrameworkConfig.isLandscape()) {
                GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
            }
            // Chosen by the same landscape check as the layout manager. Landscape uses a 60 dp
            // spacing; portrait uses the portrait decoration.
            addItemDecoration(
                if (NetworkUtils.FrameworkConfig.isLandscape()) {
                    PlaySpaceDecoration(DisplayUtils.Companion.dpToPx(60f))
                } else {
                    PlayPortraitSpaceDecoration()
                }
            )
            adapter = this@GuessLikeFragment.adapter
            setHasFixedSize(true)
            setHorizontalFadingEdgeEnabled(true)
            disableRightFade()
            setFadingEdgeLength(DisplayUtils.Companion.dpToPx(60f))
        }
        // Tied to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        viewModel.loadRadios().observe(viewLifecycleOwner, dataObserver)
    }


    /**
     * Property initializers run at construction, before onCreateViewInner, so this observer
     * already exists when initViews registers it.
     */
    private val dataObserver = Observer<Resource<Unit, List<RadioDetailVo>>> {
        when (it.status) {
            ResourceStatus.LOADING -> {
                renderLoading()
            }
            ResourceStatus.SUCCESS -> {
                recyclerView?.hideLoadView()
                val data = it.data
                // Covers both a null and an empty list. The adapter is only given items when at
                // least one arrives.
                if (data.isNullOrEmpty()) {
                    emptyView?.showEmpty(recyclerView)
                } else {
                    emptyView?.showContent(recyclerView)
                    adapter.setItems(data)
                }
            }

            ResourceStatus.ERROR -> {
                renderError(it.error)
            }

            else -> {}
        }
    }

    /**
     * Nothing is restored from the saved bundle.
     */
    override fun onRestoreState(bundle: Bundle?) {}

    private fun renderError(error: Throwable?) {
        recyclerView?.hideLoadView()
        // The retry lambda restarts the load and reuses dataObserver, so the result renders as on
        // first load.
        emptyView?.showError(recyclerView, error) {
            viewModel.loadRadios().observe(viewLifecycleOwner, dataObserver)
        }
    }

    private fun renderLoading() {
        emptyView?.showLoading(recyclerView)
        recyclerView?.showLoadView()
    }

    companion object {
        /**
         * Sets an empty argument bundle, so arguments is non-null.
         */
        fun newInstance() = GuessLikeFragment().apply {
            arguments = Bundle()
        }
    }
}
