/*
 * Daily recommendation playlist screen built on ListDetailActivity. It fills its router fields
 * from the intent, then sets up the header: cover image, dated cover icon, fixed title and
 * description, with the collect button and creator hidden. Play-all, MV and K-song buttons are
 * bound to the shared playlistViewModel. Two observers react to later data: a buy-status change
 * marks the list empty, and each song list update recomputes the page count and may refresh MV
 * button visibility.
 */
package com.netease.cloudmusic.app

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import kotlin.math.ceil

class DailyRecommendActivity :ListDetailActivity() {
    @JvmField
    var imgUrl:String?=""
    @JvmField
    var cornerIcon:String?=""
    @JvmField
    var trailMode=FreeTrialScene.NORMAL.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so imgUrl, cornerIcon and trailMode already hold
        // the intent values for the rest of setup.
        KRouter.inject(this)
        super.onCreate(savedInstanceState)

        playlistViewModel.localLoaded=true
        loadCover(imgUrl)
        showUnloggedText(cornerIcon)

        topInfoBinding.collect.visibility=View.GONE
        topInfoBinding.atmosphereListen.visibility=if(AtmosphereListenHelper.isAvailable()) View.VISIBLE else View.GONE
        topInfoBinding.atmosphereListen.setOnClickListener {
            ClickTracker.beforeClick(it)
            // Passes whatever song list is loaded at click time, which may still be null.
            AtmosphereListenHelper.playTracks(playlistViewModel.songLiveData.value)
            ClickTracker.afterClick(it)
        }
        topInfoBinding.coverIcon.apply {
            // This makes CoverIconView draw today's day number over the fixed cover drawable.
            needDate=true
            setImageResource(R.drawable.daily_recommend_cover)
            visibility=View.VISIBLE
        }
        topInfoBinding.playlistName.text=getString(R.string.daily_recommend_title)
        topInfoBinding.description.text=getString(R.string.daily_recommend_description)
        topInfoBinding.creatorName.visibility=View.GONE

        BuyStatusManager.buyStatusLiveData.observeWithNoStick(this, Observer {
            playlistViewModel.empty.value=true
        })
        playlistViewModel.songLiveData.observe(this,Observer{
            // Pages hold 8 songs: 17 songs give ceil(2.125) = 3 pages, and a null list gives 0.
            pageCount=ceil((playlistViewModel.songLiveData.value?.size?:0)/8.0).toInt()
            // MV visibility is refreshed only when at least one song has mvResourceInfo.
            it.find { it.mvResourceInfo!=null }?.let {
                updatePlayMvVisibility()
            }
        })

        TvMusicItemHolder(topInfoBinding.playAll,playlistViewModel).playAll()
        TvMusicItemHolder.bindPlayAllMv(topInfoBinding.playAllMV,playlistViewModel)
        // The K-song play-all button is bound only for K-song entry and is hidden otherwise.
        if(isFromKSong()){
            TvMusicItemHolder(topInfoBinding.playAllKSong,playlistViewModel).playAllDefault()
        }else{
            topInfoBinding.playAllKSong.visibility=View.GONE
        }
    }
}
