/*
 * Loads a podcast's programs and reflects the request state on a view. bindPrograms observes the
 * repository's result for a podcast. Each emitted status goes through showStatus, which toggles
 * the view's clickability and runs the success or error callback. The repository is bound to
 * viewModelScope, so its work ends when the view model is cleared.
 */
package com.netease.cloudmusic.tv.mycollect.viewmodel

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.core.livedata.observeOnce
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.api.PodcastDetailRepository

class ProgramStatusViewModel : ViewModel() {
    private val programRepository = PodcastDetailRepository(viewModelScope)

    /**
     * Turns a load status into view state. While loading, the view is made unclickable so it
     * cannot be triggered again. Success and error make it clickable again and run the matching
     * callback. Any other status leaves the view unchanged, and the error callback may be null.
     */
    protected fun showStatus(
        view: View,
        status: LoadState2,
        onSuccess: () -> Unit,
        onError: (() -> Unit)?
    ) {
        when (status) {
            LoadState2.ERROR -> {
                view.isClickable = true
                onError?.invoke()
            }
            LoadState2.SUCCESS -> {
                view.isClickable = true
                onSuccess()
            }
            LoadState2.LOADING -> {
                view.isClickable = false
            }
            else -> {
            }
        }
    }

    fun bindPrograms(
        podcastId: Long,
        owner: LifecycleOwner,
        view: View,
        do4Programs: ((List<Program>) -> Unit)?
    ) {
        // Both the success and error paths hand the callback the result's value, or an empty list
        // when it is null, so do4Programs never gets null. On error, a toast is shown first.
        programRepository.loadPrograms(podcastId, null).observeOnce(owner, Observer { pr ->
            showStatus(view, pr.status, {
                do4Programs?.invoke(pr.value.orEmpty())
            }, {
                ToastUtils.showToastResource(R.string.dfd)
                do4Programs?.invoke(pr.value.orEmpty())
            })

        })
    }
}
