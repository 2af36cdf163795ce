/*
 * Sends an artist's MVs or songs to playback and holds the data sources that the artist detail
 * screen reads. playMvList turns MV cards into video entries and routes to the "videoplayer" page.
 * playSongs checks the network before handing songs to the shared player. Both methods show a
 * toast and return early when given a null or empty list.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.app.TvMusicItemHolder
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.datasource.ArtistDetailDataSource
import com.netease.cloudmusic.tv.artist.artistdetail.datasource.ArtistDetailRepository
import com.netease.cloudmusic.tv.artist.artistdetail.datasource.ArtistMusicListDataSource
import com.netease.cloudmusic.tv.artist.artistdetail.datasource.ArtistMvListDataSource
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.sankuai.waimai.router.core.UriRequest

class ArtistDetailViewModel : AppViewModel() {
    val loading = MutableLiveData<Boolean>()
    /**
     * This data source gets viewModelScope, which is cancelled when this view model is cleared.
     */
    val playbackController = ArtistDetailDataSource(viewModelScope)
    val tabState = ArtistDetailRepository()
    /**
     * The two list data sources are lazy, so each is built on first access and then reused for the
     * life of the view model.
     */
    val resourceCache: ArtistMusicListDataSource by lazy {
        ArtistMusicListDataSource()
    }
    val artistInfoCache: ArtistMvListDataSource by lazy {
        ArtistMvListDataSource()
    }

    fun playMvList(list: List<MvCardVO>?, context: Context) {
        val mvList = list?.map {
            VideoBean.fromMvCard(it)
        }
        // map returns null only for a null input, so this one check covers both the null case and
        // the empty case.
        if (mvList == null || mvList.isEmpty()) {
            ToastUtils.showToastResource(R.string.dak)
            return
        }
        // Playback starts at the first MV. Its id falls back to 0 if any link in the chain is
        // null. The whole converted list goes along with it, copied into an ArrayList.
        val build = UriRequest(context, RouterUris.buildUri(listOf("videoplayer")))
        build.putExtra("VIDEO_ID", mvList[0].data?.resource?.id ?: 0)
        build.putExtra("VIDEO_TYPE", 3)
        build.putExtra("VIDEO_LIST", ArrayList(mvList))
        KRouter.route(build)
    }

    fun playSongs(songs: List<MusicInfo>?, context: Context, clearPlaylist: Boolean?) {
        if (songs == null || songs.isEmpty()) {
            ToastUtils.showToastResource(R.string.btu)
            return
        }
        val extra = PlayExtraInfo(-2, ResourceHelper.getString(R.string.aiu), 10000)
        // Offline, no playback is attempted and only a toast is shown. clearPlaylist is passed
        // through unchanged as openKSong.
        if (NeteaseMusicUtils.isNetworkAvailable()) {
            TvMusicItemHolder.playWithCallback(songs, -1, -1L, extra, context, openKSong = clearPlaylist)
        } else {
            DialogUtils.showToastById(R.string.bu6)
        }
    }
}
