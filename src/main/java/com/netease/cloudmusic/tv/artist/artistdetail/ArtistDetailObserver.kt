/*
 * Turns artist-detail load results into status-view changes for an ArtistDetailFragment. Loading
 * shows a loading state. A non-null success detaches the status bar, binds the header and may
 * install the resource tabs. An error shows a retry view that refetches.
 */
package com.netease.cloudmusic.tv.artist.artistdetail

import androidx.lifecycle.Observer
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistHomeInfoVO
import com.netease.cloudmusic.utils.IotLogger

class ArtistDetailObserver(private val fragment: ArtistDetailFragment) :
    Observer<LoadResult<String, ArtistHomeInfoVO>> {

    /**
     * Set true only for the fragment's first fetch. When true, a success also installs the
     * resource tabs.
     */
    var scrollOnLoad:Boolean=true

    override fun onChanged(pr: LoadResult<String, ArtistHomeInfoVO>) {
        when {
            pr.isLoading -> fragment.statusController?.showLoadingState()

            pr.isSuccess -> {
                val artist = pr.value
                // A success that carries no value is shown as still loading.
                if (artist == null) {
                    fragment.statusController?.showLoading()
                } else {
                    fragment.statusController?.showEmptyState()
                    fragment.getBinding.root.removeView(fragment.getBinding.includedBar.root)
                    fragment.bindArtistInfo(artist)

                    if (scrollOnLoad) fragment.showResourceTabs()
                }
            }

            pr.isError -> {
                fragment.statusController?.showError {
                    // The retry uses observe rather than observeOnce and reuses this instance, so
                    // scrollOnLoad keeps its value.
                    fragment.viewModel.playbackController.loadArtistDetail(fragment.artistId)
                        .observe(fragment.viewLifecycleOwner, this)
                }
                IotLogger.log("ArtistDetailFragment", "load artist detail error ${pr.error?.message}")
            }
        }
    }

}
