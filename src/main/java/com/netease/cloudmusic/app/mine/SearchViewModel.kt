/*
 * Backs a TV search screen: it keeps the keyword, suggestions, hot words and search history in
 * LiveData, and builds a paging flow for each result category. History is read from the default
 * preferences when the object is built and posted once. After that, addHistory changes only the
 * in-memory list and marks it dirty, and commitHistory writes the list back and reposts it, so
 * callers must call it after adding. Network loads run on Dispatchers.Default and publish with
 * postValue, while resolveKeyword runs in the caller's scope.
 */
package com.netease.cloudmusic.app.mine

import com.netease.cloudmusic.common.ApplicationWrapper
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.TvHotWord
import com.netease.cloudmusic.app.StatusBase
import com.netease.cloudmusic.app.card.mapper.ArtistSearchPagingSource
import com.netease.cloudmusic.app.card.mapper.MusicSearchPagingSource
import com.netease.cloudmusic.app.card.mapper.PlaylistSearchPagingSource
import com.netease.cloudmusic.app.card.mapper.ProgramCardLoader
import com.netease.cloudmusic.app.card.mapper.RadioCardLoader
import com.netease.cloudmusic.app.card.mapper.VideoSearchPagingSource
import com.netease.cloudmusic.app.viewmodel.datasource.SearchHistory
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.PreferenceHelper
import com.netease.cloudmusic.utils.StringUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 输入界面控制器
 */
class SearchViewModel : ViewModel() {

    /**
     * 编辑框的内容
     */
    var keywordLiveData = MutableLiveData<String>()
        /**
         * Outside code can post values but cannot swap the LiveData object that observers are
         * attached to.
         */
        private set

    /**
     * 当前选中的歌单
     */
    val currentItemLiveData = LifeLiveData<PlaylistInfo>()

    /**
     * 历史记录
     */
    private var history: MutableList<SearchHistory> = arrayListOf()

    /**
     * Receives the history list instance itself, so observers see the same list that addHistory
     * later changes.
     */
    val historyLiveData = MutableLiveData<List<SearchHistory>>()

    val loadingLiveData = MutableLiveData<Boolean>()

    val cardsLiveData = MutableLiveData<List<TvHotWord>>()

    /**
     * Handed to SearchRepository.loadHotSearchChart in loadPlaylistCards instead of being set
     * here.
     */
    val playlistLiveData = MutableLiveData<StatusBase>()

    /**
     * 联想词
     */
    val suggestionsLiveData = MutableLiveData<List<PlaylistInfo>>()

    /**
     * 搜索的结果
     */
    val resultLiveData = MutableLiveData<StatusBase>()

    /**
     * 音乐列表的内容确认可以被清空
     */
    val clearEvent = LifeLiveData<Unit>()

    /**
     * 音乐列表数据的内容需要刷新
     */
    val refreshEvent = LifeLiveData<Unit>()

    /**
     * 起始栏目
     */
    val tabKey: String

    /**
     * Key labels shared by all instances: letters holds 36 keys (A to Z, then 1 to 9 and 0), and
     * punctuation holds 16.
     */
    companion object {

        /**
         * 键盘按钮，不包含功能按钮
         */
        val letters:List<String> = listOf(
                "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
        )

        /**
         * 标点按钮
         */
        val punctuation:List<String> = listOf(
                "。", "，", "、", "？", "！", ".", "...",
                "/", "-", "@", "#", "（", "）", "*", "+", "=")
    }

    /**
     * loadHistory runs before tabKey is assigned, and tabKey, being a val, must get its value
     * here; it is always "PODCAST_TAB".
     */
    init {
        loadHistory()
        tabKey = "PODCAST_TAB"
    }

    private fun loadHistory() {
        // Uses the same preference key that saveHistory writes, and gives null when nothing has
        // been saved yet.
        val historyJson = PreferenceHelper.getDefaultPreferences().getString("searchKeywordHistoryNew", null)
        // A missing or blank value skips parsing, but an empty list is still posted so observers
        // get a first value.
        if (StringUtils.isNotBlank(historyJson)) {
            history.addAll(JsonUtils.parseArray(historyJson, SearchHistory::class.java))
        }
        historyLiveData.postValue(history)
    }

    /**
     * Set by addHistory and cleared by saveHistory, so a commit with no change in between writes
     * nothing.
     */
    private var historyDirty = false

    private fun saveHistory() {
        if (historyDirty) {
            // Stores the whole list as one JSON string, replacing the previous value.
            DeviceUtils.applyPreferences(PreferenceHelper.getDefaultPreferences().edit().putString("searchKeywordHistoryNew",
                    JsonUtils.toJsonString(history)))
            historyLiveData.postValue(history)
            historyDirty = false
        }
    }

    /**
     * 添加历史记录：队尾显示内容相同时，仅在内容变化时替换；在队列中间则移到队尾；不在队列内则新增
     */
    fun addHistory(toShow: String?, keyword: String?, isAlbum: Boolean) {
        val historyInfo = SearchHistory(toShow, keyword, isAlbum)
        // The newest entry sits at the tail; only the tail's toShow is checked first.
        if (history.size > 0 && history[history.size - 1].toShow == toShow) {
            // Because of the or, a change still waiting to be saved also makes the tail be
            // replaced; otherwise an entry equal to the tail changes nothing.
            historyDirty = (historyDirty or (history[history.size - 1] != historyInfo))
            if (historyDirty) {
                history.remove(history.get(history.size - 1))
                history.add(historyInfo)
            }
        } else {
            // Any other toShow always marks the list dirty. The first entry with the same toShow
            // is removed and the new one appended, so [a, b, c] plus a gives [b, c, a]. The list
            // has no size limit.
            historyDirty = true
            var temp: SearchHistory? = null
            for (t in history) {
                if (t.toShow == toShow) {
                    temp = t
                    break
                }
            }
            if (temp != null) {
                history.remove(temp)
            }
            history.add(historyInfo)
        }
    }

    /**
     * 加载首页推荐歌单
     */
    fun loadPlaylistCards() {
        // Runs off the main thread, which is why the results go out with postValue.
        viewModelScope.launch(Dispatchers.Default) {
            val playlistHot = SearchRepository.loadHotSearchChart(playlistLiveData)
            cardsLiveData.postValue(playlistHot)
        }
    }

    /**
     * 加载联想词
     */
    fun loadSuggestions(keyWord: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // Copied into a mutable list so an extra entry can be put in front.
            val suggestions = SearchRepository.loadSearchSuggests(keyWord).toMutableList()
            val playlistInfo = PlaylistInfo()
            // The title comes from string resource R.string.dg7, formatted with the title of the
            // selected playlist, or null when none is selected.
            playlistInfo.title = ApplicationWrapper.getInstance().getString(R.string.dg7, currentItemLiveData.value?.title)
            // Put at index 0 so it always comes before the fetched suggestions.
            suggestions.add(0, playlistInfo)
            suggestionsLiveData.postValue(suggestions)
        }
    }

    /**
     * Each call builds a new Pager, and the factory lambda makes a fresh source on every refresh.
     * With pageSize 20 and prefetchDistance 10, the next page is requested once the view is within
     * 10 items of the loaded end.
     */
    fun pageSearchCards(keyWord: String): Flow<PagingData<CardData>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 20, prefetchDistance = 10)
    ) {
        ArtistSearchPagingSource(keyWord)
    }.flow

    fun pageSearchAlbums(keyWord: String): Flow<PagingData<CardData>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 20, prefetchDistance = 10)
    ) {
        VideoSearchPagingSource(keyWord)
    }.flow

    fun pageSearchSongs(keyWord: String): Flow<PagingData<MusicInfo>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 20, prefetchDistance = 10)
    ) {
        MusicSearchPagingSource(keyWord)
    }.flow

    fun pageSearchPlaylists(keyWord: String): Flow<PagingData<CardData>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 20, prefetchDistance = 10)
    ) {
        PlaylistSearchPagingSource(keyWord)
    }.flow

    fun pageSearchUsers(keyWord: String): Flow<PagingData<CardData>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 20, prefetchDistance = 10)
    ) {
        RadioCardLoader(keyWord)
    }.flow

    fun pageSearchArtists(keyWord: String): Flow<PagingData<CardData>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 20, prefetchDistance = 10)
    ) {
        ProgramCardLoader(keyWord)
    }.flow

    /**
     * The callback always fires, even on failure. On failure it gets an empty string and the
     * caught error. It runs on the main thread, as it sets up views; the request runs off it.
     */
    fun resolveKeyword(scope: CoroutineScope, keyWord: String, onSuccess: (String, Throwable?) -> Unit) {
        // The caller's scope is used, so the request is cancelled with the caller, not with the
        // ViewModel.
        scope.launch(Dispatchers.Main) {
            var tabKeyword = ""
            var error: Throwable? = null
            // withContext suspends until the request ends, so tabKeyword and error are set before
            // the callback reads them.
            withContext(Dispatchers.Default)  {
                try {
                    tabKeyword = SearchRepository.loadSearchTabHint(keyWord)
                } catch (e: Throwable) {
                    error = e
                }
            }
            onSuccess(tabKeyword, error)
        }
    }

    /**
     * Public entry point for saving; it does nothing when no history change is pending.
     */
    fun commitHistory() {
        saveHistory()
    }
}
