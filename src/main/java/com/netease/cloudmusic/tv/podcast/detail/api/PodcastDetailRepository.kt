/*
 * Wraps podcast network calls in LiveData results keyed by the podcast or radio id. Detail loads
 * are submitted through the inherited loader's loadSequent, while the subscribe and program
 * queries each return their own LiveData built by fetchLiveData. Most of these queries catch
 * failures with runCatching and report them as an ERROR state rather than throwing.
 */
package com.netease.cloudmusic.tv.podcast.detail.api

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.Radio
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.bean.PodcastDetailVO
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel
import com.netease.cloudmusic.tv.ui.ResourceHelper
import kotlinx.coroutines.CoroutineScope
import java.net.HttpURLConnection

class PodcastDetailRepository(scope: CoroutineScope) : SequentLoader<LoadResult<String, PodcastDetailVO>>(scope) {

    /**
     * One service instance is created per repository and shared by all its requests.
     */
    val service: PodcastService = RetrofitProvider.createDefaultRetrofit().create(PodcastService::class.java)

    //提交加载任务
    fun loadDetail(podcastId: String) {
        loadSequent {
            fetchLiveData(podcastId) {
                loadData(podcastId) {
                    // toLong throws NumberFormatException if podcastId is not numeric.
                    service.getPodcastDetail(podcastId.toLong())
                }
            }
        }
    }


    /**
     * id: 收藏的radioId
     * collect：true 点击收藏 false 点击取消收藏
     */
    fun subscribePodcast(id: Long, collect: Boolean): LiveData<LoadResult<Long, Boolean>> {
        return fetchLiveData(id) {
            var state = LoadState2.SUCCESS
            // A thrown exception is caught here, so a failed request yields ERROR with an empty
            // message instead of propagating.
            val kotlins = kotlin.runCatching {
                MusicRepository.getInstance().subscribeRadio(id, collect)
            }

            if (kotlins.isFailure) {
                state = LoadState2.ERROR
            }

            var msg = ""
            if (kotlins.isSuccess) {
                // Only the first element of the returned pair is read, as an Int. Any other code
                // leaves msg empty while state stays SUCCESS; for example, a 500 produces SUCCESS
                // with no message.
                when (kotlins.getOrNull()?.first as? Int) {
                    HttpURLConnection.HTTP_OK -> {
                        msg = if (collect) {
                            ResourceHelper.helper.getString(R.string.a2m)
                        } else {
                            ResourceHelper.helper.getString(R.string.uy)
                        }
                        // Listeners are notified only on HTTP 200, so a 400 or 502 never changes
                        // the collect state elsewhere.
                        RadioCollectTask.notifyCollectChanged(Radio(id), id, collect)
                    }

                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        msg = ResourceHelper.helper.getString(R.string.ud)
                    }

                    HttpURLConnection.HTTP_BAD_GATEWAY -> {
                        msg = ResourceHelper.helper.getString(R.string.d4p)
                    }
                }
            }

            // The requested collect flag is the data in every case, so observers must check state
            // and message to know whether it applied.
            LoadResult(state, id, collect, message = msg)

        }
    }

    /**
     *  节目列表数据
     */
    fun loadPrograms(id: Long, asc: Boolean?, limit: Int = 200, offset: Int = 0): LiveData<LoadResult<Long, List<Program>?>> {
        return fetchLiveData(id) {
            var state = LoadState2.SUCCESS
            val kotlins = kotlin.runCatching {
                // A null asc is passed through unchanged.
                fetchProgramsByRadio(id, limit, offset, asc)
            }
            if (kotlins.isFailure) {
                state = LoadState2.ERROR
            }

            var programs: List<Program>? = null
            if (kotlins.isSuccess) {
                // A null response leaves programs null while the state stays SUCCESS.
                programs = kotlins.getOrNull()?.programs
            }
            LoadResult(state, id, programs, message = "")
        }
    }


    /**
     *  查询节目总集数
     */

    fun loadProgramCount(id: Long): LiveData<LoadResult<Long, BaseProgramListViewModel.OrderInfo?>> {
        return fetchLiveData(id) {
            // Requesting one item at offset 0 is enough to read the total count and sort order. A
            // null response maps to an error result, but exceptions are not caught here.
            val vo = fetchProgramsByRadio(id, 1, 0, null, null)
                ?: return@fetchLiveData LoadResult.error(id)
            LoadResult.success(id, BaseProgramListViewModel.OrderInfo(vo.count, vo.asc))
        }
    }

    /**
     * 查询部分节目分页数据
     */
    fun loadProgramPage(id: Long, limit: Int = 100): LiveData<LoadResult<Long, List<Program>?>> {
        return fetchLiveData(id) {
            var state = LoadState2.SUCCESS
            val kotlins = kotlin.runCatching {
                // Only id and limit are given; the remaining arguments keep their defaults.
                return@runCatching fetchProgramsByRadio(id, limit)?.programs
            }
            if (kotlins.isFailure) {
                state = LoadState2.ERROR
            }
            var programs: List<Program>? = null
            if (kotlins.isSuccess) {
                programs = kotlins.getOrNull()
            }
            // The caught exception, or null on success, is forwarded in the result rather than a
            // message string.
            LoadResult(state, id, programs, kotlins.exceptionOrNull())
        }
    }

}
