/*
 * Shows a podcast category's subcategories as tabbed pages, fed by a view model whose category
 * LiveData drives one observer. newInstance stores the parent id and name in the fragment
 * arguments. initView reads them back, hands them to the view model and starts observing. The
 * observer moves the state container between loading, empty, error and content; on content it
 * installs a pager adapter and the tab categories. The error page's retry repeats the same request
 * with the stored parentId.
 */
package com.netease.cloudmusic.podcast.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.common.arch.resource.Resource
import com.netease.cloudmusic.common.arch.resource.ResourceStatus
import com.netease.cloudmusic.multi.category.ui.AbsMultiCategoryFragment
import com.netease.cloudmusic.podcast.viewmodel.PodcastCategoryViewModel
import com.netease.cloudmusic.podcast.model.PodcastCategoryVo
import com.netease.cloudmusic.utils.hideLoadingAndRetry
import com.netease.cloudmusic.utils.showEmptyPageDefault
import com.netease.cloudmusic.utils.showErrorPageDefault
import com.netease.cloudmusic.utils.showLoadingPage

class PodcastCategoryFragment:AbsMultiCategoryFragment(){

    private val viewModel: PodcastCategoryViewModel by viewModels()
    /**
     * Filled from the arguments in initView and kept for the retry path in showError.
     */
    private var parentId = ""

    companion object{
        fun newInstance(parentId:String, parentName:String):PodcastCategoryFragment{
            return PodcastCategoryFragment().apply {
                val args = Bundle()
                args.putString("EXTRA_KEY_PARENT_ID", parentId)
                args.putString("EXTRA_KEY_PARENT_NAME", parentName)
                arguments = args
            }
        }
    }

    /**
     * Null or empty data on SUCCESS shows the empty page rather than installing an adapter.
     */
    private val categoryObserver = Observer<Resource<String, List<PodcastCategoryVo>>>{
        when(it.status){
            ResourceStatus.LOADING ->{
                showLoading()
            }
            ResourceStatus.SUCCESS->{
                if (it.data.isNullOrEmpty()){
                    stateContainer?.showEmptyPageDefault(viewPager)
                } else {
                    stateContainer?.hideLoadingAndRetry(viewPager)
                    // The adapter's flag is true only when getPageType returns 1, which happens
                    // only when the framework config is enabled.
                    viewPager?.adapter = PodcastCategoryPagerAdapter(this, it.data!!, getPageType() == 1)
                    setCategories(it.data)
                }
            }
            ResourceStatus.ERROR->{
                showError(it.error)
            }
        }
    }

    private fun showError(throwable: Throwable?){
        stateContainer?.showErrorPageDefault(
            viewPager,
            throwable
        ) {
            // Retry calls getCategories again and observes the LiveData it returns with the same
            // observer, reusing the parentId saved in initView.
            viewModel.getCategories(parentId).observe(viewLifecycleOwner, categoryObserver)
        }
    }

    private fun showLoading() {
        stateContainer?.showLoadingPage(viewPager)
    }

    override fun getPageType(): Int {
        return if (NetworkUtils.FrameworkConfig.isEnabled()) {
            1
        } else {
            0
        }
    }

    override fun onTabChanged(tabId: String, position: Int) {
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        arguments?.run {
            val parentName = getString("EXTRA_KEY_PARENT_NAME", "")
            title = parentName
            viewModel.setParentName(parentName)
            parentId = getString("EXTRA_KEY_PARENT_ID", "")
            // A blank id is not passed to setParentId, but getCategories below still receives it.
            if (!parentId.isBlank()){
                viewModel.setParentId(parentId)
            }
            viewModel.getCategories(parentId).observe(viewLifecycleOwner, categoryObserver)
        }
    }

}
