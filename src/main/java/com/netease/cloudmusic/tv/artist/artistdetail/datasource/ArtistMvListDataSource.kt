/*
 * Collects an artist's MV cards by paging through the resource API, up to a cap. Each successful
 * response is cast to MvResponseVO, and its mvlists cards are appended. Its mvids page state is
 * copied into a single Page that drives the next request. A failed request returns an error result
 * and drops the cards already gathered.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.datasource

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.api.ResourceApi
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvResponseVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.netease.cloudmusic.utils.IotLogger

class ArtistMvListDataSource: ResultLoader() {
    private val tag = "AllMvDataSource"
    val api = RetrofitProvider.createDefaultRetrofit().create(ResourceApi::class.java)
    /**
     * Checked only before each request, so one page can push the list beyond 100.
     */
    private val limit = 100
    private val pageSize = 100

    fun loadArtistMvs(artistId: String) = fetchLiveData(artistId) {
        val mvList = mutableListOf<MvCardVO>()
        val param = Page(more = true, size = pageSize)
        // Keep requesting pages until the limit is reached or no more pages remain.
        while (mvList.size < limit && param.more) {
            val requestParam = RequestParam(artistId = artistId, page = param)
            val result = api.fetchMvList(requestParam.toJsonString())
            if (result.isSuccess) {
                // The nullable cast lets a null body pass, and the safe calls below then add
                // nothing.
                val data = result.data as MvResponseVO?
                IotLogger.recordDebug(tag, "getData data ${data?.mvlists}")
                data?.mvlists?.let {
                    mvList.addAll(it)
                }
                // This tests the running total, not the current page, so an empty page after
                // earlier results does not stop the loop here.
                if (mvList.isEmpty()) param.more = false
                data?.mvids?.page?.let {
                    param.copy(it)
                }
            } else {
                param.more = false
                // Cards from earlier pages are discarded in favour of the error.
                return@fetchLiveData LoadResult.error(artistId, null, result.exception, result.code, result.message)
            }
        }
        return@fetchLiveData LoadResult.success(artistId, mvList)
    }
}
