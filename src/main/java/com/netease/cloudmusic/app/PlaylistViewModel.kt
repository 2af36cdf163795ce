/*
 * Holds list state for a playlist and video browser and turns a category label into Paging flows
 * of playlists, cards or videos. loadCards and loadPlaylists send the label to one of two Pager
 * builders, and loadCards also wraps the result so each PlaylistSimple becomes a CardData. The
 * topIds LiveData is shared: only one label's pager receives it, and observeTopIdsForRefresh makes
 * each new value refresh the adapter so that pager reloads.
 */
package com.netease.cloudmusic.app

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.meta.VideoInfo
import com.netease.cloudmusic.tv.presenter.bean.CardData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray
import org.json.JSONObject

class PlaylistViewModel : ViewModel() {
    // Live data for squares and categories
    val squareTabs = MutableLiveData<List<SquareTabInfo>>()
    private val selectedIndex = MutableLiveData<Int>()
    val statusMessage = MutableLiveData<String>()
    val uiState = MutableLiveData<StatusBase>()

    private val topIds = MutableLiveData<String>()

    /**
     * Starts as PlaylistCategoryTabs; setAdapter replaces it and the adapter getter returns
     * whatever was set last.
     */
    private var tabSource: SquareTabSource = PlaylistCategoryTabs()
    private var playListJson: String = ""

    // Always includes playResourceTop = true
    fun buildPlayListJson(): String {
        // With no JSON set this returns an empty string instead of wrapping; a non-array string
        // makes JSONArray throw JSONException.
        if (playListJson.isEmpty()) return ""
        val arr = JSONArray(playListJson)
        val obj = JSONObject()
        obj.put("playListResources", arr)
        obj.put("playResourceTop", true)
        return obj.toString()
    }

    fun setPlayListJson(json: String) {
        playListJson = json
    }

    fun setAdapter(adapter: SquareTabSource) {
        tabSource = adapter
    }

    val adapter: SquareTabSource
        get() = tabSource

    fun getTopIds(): MutableLiveData<String> {
        return topIds
    }

    private fun buildTopPlaylistFlow(): Flow<PagingData<PlaylistSimple>> {
        return Pager(
            config = PagingConfig(pageSize = 30),
            pagingSourceFactory = { PlaylistPagingSource() }
        ).flow
    }

    /**
     * A new PagingSource is built on every refresh, so it sees the current category, topIds and
     * JSON each time.
     */
    private fun buildPlaylistFlow(category: String?, topIds: MutableLiveData<String>?,playListJson: String?): Flow<PagingData<PlaylistSimple>> {
        return Pager(
            config = PagingConfig(pageSize = 30),
            pagingSourceFactory = { CategoryPlaylistPagingSource(category, topIds,playListJson) }
        ).flow
    }

    /**
     * Maps lazily: nothing runs until collected, and each PagingData the source emits is
     * re-emitted with its items converted.
     */
    private class CardDataFlow(
        private val source: Flow<PagingData<PlaylistSimple>>
    ) : Flow<PagingData<CardData>> {
        override suspend fun collect(collector: FlowCollector<PagingData<CardData>>) {
            source.collect(CardMappingCollector(collector))
        }

        private class CardMappingCollector(
            private val collector: FlowCollector<PagingData<CardData>>
        ) : FlowCollector<PagingData<PlaylistSimple>> {
            /**
             * Example: a blank uploadCoverImage with a null coverImgUrl gives an empty coverUrl; a
             * null name gives an empty title.
             */
            override suspend fun emit(value: PagingData<PlaylistSimple>) {
                collector.emit(
                    value.map { item ->
                        CardData(
                            id = item.id,
                            title = item.name ?: "",
                            playCount = item.playCount,
                            coverUrl = if (item.uploadCoverImage.isNotBlank()) item.uploadCoverImage else (item.coverImgUrl ?: ""),
                            extraData = item,
                        )
                    }
                )
            }
        }
    }

    private fun mapToCards(source: Flow<PagingData<PlaylistSimple>>): Flow<PagingData<CardData>> {
        return CardDataFlow(source)
    }

    /**
     * The first label uses the top-playlist pager with no category, topIds or JSON; the second
     * passes topIds with a null category; any other value, including null, passes the category and
     * no topIds.
     */
    fun loadCards(category: String?, topIds: MutableLiveData<String>,playListJson: String?): Flow<PagingData<CardData>> {
        return when (category) {
            "精品" -> mapToCards(buildTopPlaylistFlow())
            "推荐" -> mapToCards(
                buildPlaylistFlow(
                    null,
                    topIds,
                    playListJson
                )
            )

            else -> mapToCards(buildPlaylistFlow(category, null,playListJson))
        }
    }

    /**
     * Same routing as loadCards without the card mapping, so the two must change together.
     */
    fun loadPlaylists(category: String?, topIds: MutableLiveData<String>,playListJson: String?): Flow<PagingData<PlaylistSimple>> {
        return when (category) {
            "精品" -> buildTopPlaylistFlow()
            "推荐" -> buildPlaylistFlow(null, topIds,playListJson)
            else -> buildPlaylistFlow(category, null,playListJson)
        }
    }

    /**
     * Each call creates a new Pager, so callers should keep the returned flow rather than call
     * this again.
     */
    fun loadVideos(subsectionId: String?, extInfo: String): Flow<PagingData<VideoInfo>> {
        return Pager(
            config = PagingConfig(pageSize = 30),
            pagingSourceFactory = { VideoFeedSource(subsectionId, extInfo) }
        ).flow
    }

    /**
     * For other labels nothing is observed; each call registers another observer.
     */
    fun observeTopIdsForRefresh(category: String?, lifecycle: LifecycleOwner, adapter: PagingCardAdapter<PlaylistSimple>) {
        if (category == "推荐") {
            topIds.observe(lifecycle, PlaylistViewModel.TopIdsObserver(adapter))
        }
    }

    private class TopIdsObserver(
        private val adapter: PagingCardAdapter<PlaylistSimple>
    ) : Observer<String> {
        /**
         * The new value is ignored; only the refresh matters.
         */
        override fun onChanged(value: String) {
            adapter.refresh()
        }
    }
}
