/*
 * Concrete program-list view model for one podcast, identified by podcastId. createSource builds a
 * ProgramPagingSource from the base class's page size, page and order, and its result callback
 * posts the reported count and order through updateOrderInfo. detailLiveData maps each value from
 * repository.mediator into header view data. refreshDetail, loadPodcastDetail and
 * updateSubscription each start a repository call, and the latter two observe their result once.
 */
package com.netease.cloudmusic.tv.podcast.detail.order

import android.graphics.drawable.Drawable
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.state.LoadState2 as LoadState
import com.netease.cloudmusic.core.livedata.observeOnce
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.api.ProgramPagingSource
import com.netease.cloudmusic.tv.podcast.detail.bean.PodcastDetailVO
import com.netease.cloudmusic.tv.podcast.detail.bean.ProgramListResultVO
import com.netease.cloudmusic.tv.podcast.detail.header.convertToPodcastTopViewData
import com.netease.cloudmusic.tv.podcast.detail.header.VoiceListPanel
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger

class ProgramListViewModel : BaseProgramListViewModel() {

    var cover: Drawable? = null
    var placeholder: Drawable? = null
    /**
     * Must hold a numeric id before createPlayInfo runs, because toLong throws otherwise.
     */
    var podcastId: String = ""

    /**
     * Each value emitted by repository.mediator passes through DetailTransformFunction while
     * detailLiveData is observed.
     */
    val detailLiveData: LiveData<LoadResult<String, VoiceListPanel.PodcastTopViewData>> =
        Transformations.map(repository.mediator, DetailTransformFunction())

    override fun createSource(): ProgramPagingSource {
        IotLogger.recordDebug(TAG, "podcastId:$podcastId, currentPage:$currentPage, currentOrder:$asc")
        // Every result the source delivers posts a new OrderInfo; identical count and order are
        // then filtered out by distinctUntilChanged.
        return ProgramPagingSource(podcastId, pageSize, currentPage, asc) { result: ProgramListResultVO ->
            updateOrderInfo(OrderInfo(result.count, result.asc))
        }
    }

    override fun createPlayInfo(): PlayExtraInfo {
        return PlayExtraInfo(podcastId.toLong(), ResourceHelper.getString(R.string.aiy),
                2, null)
    }

    fun loadPodcastDetail(
        id: Long,
        owner: LifecycleOwner,
        onSuccess: (OrderInfo) -> Unit,
        onError: () -> Unit
    ) {
        repository.loadProgramCount(id)
            .observeOnce(owner, ResultObserver(onError, onSuccess))
    }

    fun updateSubscription(
        id: Long,
        subscribe: Boolean,
        owner: LifecycleOwner,
        view: View,
        onSuccess: (Boolean) -> Unit
    ) {
        repository.subscribePodcast(
            id,
            subscribe
        ).observeOnce(owner, Observer { pr ->
            clickPreprocess(view, pr.status, {
                // Ignores results whose payload belongs to another podcast id. The view has
                // already been re-enabled by clickPreprocess at this point.
                if (pr.payload != id) {
                    return@clickPreprocess
                }
                // The server message, if present, is toasted before onSuccess receives the new
                // state. A null value skips the callback.
                pr.message?.let { ToastUtils.showToast(it) }
                pr.value?.let(onSuccess)
            })
        })
    }


    fun refreshDetail() {
        repository.loadDetail(podcastId)
    }

    fun setSubscribed(subscribed: Boolean) {
        // Changes the current header data in place without setting a new value, so observers are
        // not notified. If there is no value yet, nothing happens.
        detailLiveData.value?.value?.collected = subscribed
    }

    private class DetailTransformFunction : Function<LoadResult<String, PodcastDetailVO>, LoadResult<String, VoiceListPanel.PodcastTopViewData>> {
        override fun apply(input: LoadResult<String, PodcastDetailVO>): LoadResult<String, VoiceListPanel.PodcastTopViewData> {
            val data = input.value
            // Copies status, payload, error, code and message unchanged. Only the value is
            // converted, and null stays null.
            return LoadResult(input.status, input.payload,
                    if (data != null) data.convertToPodcastTopViewData() else null,
                    input.error, input.code, input.message
            )
        }
    }

    private class ResultObserver(
        private val onError: () -> Unit,
        private val onSuccess: (OrderInfo) -> Unit
    ) : Observer<LoadResult<Long, OrderInfo?>> {
        /**
         * SUCCESS with a null value calls neither callback, and LOADING or any other state is
         * ignored.
         */
        override fun onChanged(pr: LoadResult<Long, OrderInfo?>) {
            when (pr.status) {
                LoadState.ERROR -> onError.invoke()
                LoadState.SUCCESS -> pr.value?.let(onSuccess)
                else -> return
            }
        }
    }
}
