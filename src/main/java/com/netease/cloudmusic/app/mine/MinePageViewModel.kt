/*
 * Fills the "mine" page's LiveData holders with pairs of cover URLs, a background URL, banners and
 * play records, fetched on IO coroutines in viewModelScope. For favorites, background and banners,
 * a value cached in DiscoveryCacheStore is posted first so the page shows something at once. The
 * network result then replaces it, and favorites and background also write the fresh value back to
 * the cache. Each loader runs in its own child coroutine inside runCatching or try, so one failing
 * request neither crashes the app nor stops the others.
 */
package com.netease.cloudmusic.app.mine

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.loadBanners
import com.netease.cloudmusic.loadBatchData
import com.netease.cloudmusic.loadPlayRecord
import com.netease.cloudmusic.parseBanners
import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.app.MetaParser
import com.netease.cloudmusic.audio.auth.LoginApi
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.task.StarMusicSyncTask
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.tv.mycollect.bean.ArtistFollowedResult
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.toJsonString
import com.netease.cloudmusic.vip.ProfilePrivilegeUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MinePageViewModel : ViewModel() {
    /**
     * Log tag, used only by updateUserPrivilege when the account or privilege refresh fails.
     */
    private val tag = "MyPageViewModel"

    /**
     * One holder per ViewModel; the same instance is passed to loadBatchData, parseBanners,
     * loadBanners and loadPlayRecord, which post into it.
     */
    val liveData = MinePageLiveData()

    /**
     * Groups the page's observable values; each Pair holds the first and second cover URL, with ""
     * standing for a missing cover.
     */
    class MinePageLiveData {
        val banners = MutableLiveData<List<TVNewBanner>>()
        val userId = LifeLiveData<Long>()
        val extraCovers = LifeLiveData<Pair<String, String>>()
        val favoriteCovers = LifeLiveData<Pair<String, String>>()
        val recommendCovers = LifeLiveData<Pair<String, String>>()
        // 收藏歌手封面
        val artistCovers = LifeLiveData<Pair<String, String>>()
        //收藏专辑封面
        val albumCovers = LifeLiveData<Pair<String, String>>()
        //装饰（换肤）
        val backgroundUrl = LifeLiveData<String>()
        //收藏播客的封面
        val podcastCovers = LifeLiveData<Pair<String, String>>()
    }


    /**
     * Created once when the ViewModel is built and shared by the artist, album and podcast
     * loaders.
     */
    private val myCollectApi: MyCollectApi = RetrofitProvider
        .createDefaultRetrofit()
        .create(MyCollectApi::class.java)

    /**
     * Posts true to the shared network-state LiveData after the privilege update; postValue is
     * used because this runs on an IO thread.
     */
    private fun refreshPrivilege() {
        ProfilePrivilegeUpdater.updatePrivilege()
        LiveEvents.NetworkState.liveData.postValue(true)
    }

    private fun fetchUserInfo() {
        // Called only from loadPlaylistCovers, after the favorite covers have been posted.
        StarMusicSyncTask(ApplicationWrapper.getInstance(), false).doExecute()
    }




    // 获取收藏歌手情况


    private suspend fun loadArtistCovers() {
        // Asks for one page of three followed artists, sent to the API as a JSON string.
        val params = Page(size = 3)
        val jsonParams = params.toJsonString()
        val response = myCollectApi.getAttachArtist(jsonParams)
        if (response.isSuccess) {
            // If data or records is null nothing is posted and observers keep the previous pair,
            // unlike a failed response, which clears it to ("", "").
            response.data?.records?.let { records ->
                val artistlist = records.mapNotNull { it.artistInfo }
                liveData.artistCovers.postValue(
                    Pair(
                        kotlin.runCatching { artistlist[0].picUrl }.getOrDefault(""),
                        kotlin.runCatching { artistlist[1].picUrl }.getOrDefault("")
                    )
                )
            }
        } else {
            liveData.artistCovers.postValue(Pair("", ""))
        }
    }



    // 播客收藏
    private suspend fun loadPodcastCovers() {
        // Three are requested but only the first two covers are used; a failed or null response
        // falls back to an empty list.
        val response = myCollectApi.getSubscribedVoiceList(limit = 3)
        val podcasts = if (response.isSuccess) {
             response.data?.data ?: emptyList()
        } else {
            emptyList()
        }
         // With one podcast, covers is [url] and getOrElse(1) gives "", so the pair is (url, "").
         val covers = podcasts.take(2).map { it.coverUrl }
        liveData.podcastCovers.postValue(
            Pair(
                covers.getOrElse(0) { "" }, covers.getOrElse(1) { "" }
            )
        )
    }



    // 获取喜欢的专辑封面
    private suspend fun loadAlbumCovers() {
        val response = myCollectApi.getAlbumSublist( limit=3,offset=0)

        // Results are mapped to AlbumCardVO, but only coverUrl is read below; a null list becomes
        // empty.
        val albumCards = if (response.isSuccess) {
            response.data?.map { albumResult ->
                AlbumCardVO(
                    name = albumResult.name,
                    coverUrl = albumResult.picUrl,
                    id = albumResult.id
                )
            } ?: emptyList()

        } else {
            emptyList()
        }

        val covers = albumCards.map { it.coverUrl }

        liveData.albumCovers.postValue(
            Pair(
                covers.getOrElse(0) { "" },
                covers.getOrElse(1) { "" }
            )
        )
    }







    /**
     * Walks data.backgroundValue.singlePicValue; if any level is null, neither the cache nor
     * backgroundUrl changes.
     */
    private suspend fun fetchPretendInfo() {
            RequestFactory.createUrlRequest("user/page/pretend/info")
                .addObjectParams("userId", SessionManager.getInstance().userId2)
                .execute4(object : JsonParser<Unit> {
                    override fun parse(obj: JSONObject) {
                        if (!obj.isNull("data")) {
                            val dataObj = obj.getJSONObject("data")
                            if (!dataObj.isNull("backgroundValue")) {
                                val bgObj = dataObj.getJSONObject("backgroundValue")
                                if (!bgObj.isNull("singlePicValue")) {
                                    val url = bgObj.getString("singlePicValue")
                                    // The cache is written before posting, so the next refreshAll
                                    // shows this background straight from the cache.
                                    DiscoveryCacheStore.saveMineString("MINE_BACKGROUND_CACHE_KEY", url)
                                    liveData.backgroundUrl.postValue(url)
                                }
                            }
                        }
                    }
                })

    }

    // 喜欢的歌曲
    fun loadPlaylistCovers(playlistId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Asks for the playlist with two tracks, e.g. id 42 gives
                // "v6/playlist/detail?id=42&n=2".
                val url = String.format("v6/playlist/detail?id=%d&n=%d", playlistId, 2)
                RequestFactory.createUrlRequest(url)
                    .execute4(object : JsonParser<Unit> {
                        override fun parse(obj: JSONObject) {
                            if (!obj.isNull("playlist")) {
                                val playList = MetaParser.parsePlayList(obj.getJSONObject("playlist"))
                                val cover1: String = kotlin.runCatching { playList.tracks[0].coverUrl}.getOrDefault("")
                                val cover2: String = kotlin.runCatching {playList.tracks[1].coverUrl}.getOrDefault("")
                                    Pair(cover1, cover2).also {
                                        // The pair is cached as "first,second", which refreshAll
                                        // splits back apart; with no covers, "," is stored and
                                        // splits into two empty strings.
                                        DiscoveryCacheStore.saveMineString("MINE_FAVORITE_CACHE_KEY",it.first + "," + it.second)
                                        liveData.favoriteCovers.postValue(it)
                                        // The user sync runs only when the response contains a
                                        // playlist.
                                        fetchUserInfo()
                                    }
                            }
                        }

                })
            } catch (e: Exception) {
                // Request and parse errors are only printed, and the LiveData keep their values.
                e.printStackTrace()
            }



        }
    }


    /**
     * The outer coroutine starts on the main dispatcher; the five IO children run at the same
     * time, in no fixed order.
     */
    fun refreshAll() {
        viewModelScope.launch {
            //歌单
            launch (Dispatchers.IO){
                runCatching {
                    // If the cached string has no comma, it[1] throws, and runCatching discards
                    // it, so the cached pair is simply skipped.
                    DiscoveryCacheStore.getMineString("MINE_FAVORITE_CACHE_KEY")?.split(",")?.let {
                        liveData.favoriteCovers.postValue(Pair(it[0],it[1]))
                    }
                }
                runCatching {
                    // Runs after the cache step in the same coroutine, and its own runCatching
                    // lets it run even when the cache step failed.
                    loadBatchData(liveData)
                }
            }
            //收藏歌手
            launch(Dispatchers.IO) {
                runCatching {
                    // Without runCatching, an exception here would cancel the outer launch and,
                    // with it, the sibling loaders.
                    loadArtistCovers()
                }
            }

            // 收藏专辑
            launch(Dispatchers.IO) {


                runCatching {
                    loadAlbumCovers()
                }
            }

            //播客收藏
            launch(Dispatchers.IO) {

                runCatching {
                    loadPodcastCovers()
                }
            }
            //个人中心换肤
            launch(Dispatchers.IO) {


                runCatching {
                    // Unlike the favorites branch, the cached value is posted as returned, with no
                    // null check, and then fetchPretendInfo requests the fresh one.
                    DiscoveryCacheStore.getMineString("MINE_BACKGROUND_CACHE_KEY").let {
                        liveData.backgroundUrl.postValue(it)
                        fetchPretendInfo()
                    }

                }.onFailure { e -> e.printStackTrace() }
            }

        }
    }


    /**
     * Cached banner JSON is parsed first and then loadBanners runs in the same IO coroutine; a bad
     * cache entry does not stop the network load.
     */
    fun loadBannerCache(){
        viewModelScope.launch {
            launch(Dispatchers.IO) {
                runCatching {
                    DiscoveryCacheStore.getMineString("MINE_BANNER_CACHE_KEY")?.let {
                        val banner = JSONObject(it)
                        parseBanners(banner,liveData)
                    }

                }
                runCatching {
                    loadBanners(liveData)
                }
            }
        }
    }

    /**
     * Runs loadPlayRecord on IO with the shared holder; any error is discarded by runCatching.
     */
    fun refreshBanners(){
        viewModelScope.launch{
            launch (Dispatchers.IO){
                runCatching {
                    loadPlayRecord(liveData)
                }
            }
        }
    }

    // 主动触发权益刷新（对外暴露方法）
    fun refreshPrivilegeAsync() {
        // Exceptions from the privilege update are printed, so the network-state post is skipped
        // when the update throws.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                refreshPrivilege()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 用户权益刷新主动
    fun updateUserPrivilege() {
        // Account info is fetched before the privilege update, in order on IO; unlike
        // refreshPrivilegeAsync, nothing is posted to the network state.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    LoginApi.getAccountInfo()  // 调用账户信息接口
                    ProfilePrivilegeUpdater.updatePrivilege()  // 刷新权益
                } catch (e: Exception) {
                    IotLogger.error(tag, "updateUserPrivilege error\n, ${e.message}, \n ${e.printStackTrace()}")
                }
            }
        }
    }
}
