/*
 * Exposes one EasyMediaPlayer to the UI as LiveData. The player is built lazily on first access to
 * mPlayer (through isPlaying, play or stop) from context, lifecycleOwner and config. That build
 * also registers this view model as both its state and state-info listener. Status callbacks then
 * post a PlayStatus to mPlayerState, and timestamps go to mTimerLiveData.
 */
package com.netease.cloudmusic.video.easyaudioplayer.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.media.player.PlayStatus
import com.netease.cloudmusic.video.datasource.playsource.IPlaySource
import com.netease.cloudmusic.video.easyaudioplayer.EasyMediaPlayer
import com.netease.cloudmusic.video.easyaudioplayer.EasyMediaPlayerConfig
import com.netease.cloudmusic.video.listener.EasyOnStateChangeListener
import com.netease.cloudmusic.video.listener.EasyOnStateInfoListener
import debug.hint.HintManager

class PlayerViewModel : AppViewModel(), EasyOnStateInfoListener , EasyOnStateChangeListener{

    /**
     * Both this and lifecycleOwner must be assigned before mPlayer is first read; otherwise the
     * lazy build reads an unset lateinit property and throws.
     */
    lateinit var context: Context

    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Read once, when mPlayer is built; assigning a new config afterwards does not change the
     * player already created.
     */
    var config: EasyMediaPlayerConfig = EasyMediaPlayerConfig.createConfig()

    fun isPlaying(): Boolean {
       return  mPlayer.isPlaying()
    }

    val mTimerLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val mPlayerState: MutableLiveData<PlayStatus> by lazy {
        MutableLiveData<PlayStatus>()
    }

    val mPlayer: EasyMediaPlayer by lazy {
        EasyMediaPlayer.createPlayer(lifecycleOwner, context, config).apply {
            bindStateInfoListener(this@PlayerViewModel)
            bindStateListener(this@PlayerViewModel)
        }
    }

    override fun onPlayerLaggingTime10s(data: IMetaData?, lagTime: Int) {

    }

    override fun onMVBiteRateNotSupport(data: IMetaData?) {

    }

    override fun onMVLiveBufferPercentToShow(data: IMetaData?) {

    }

    override fun onMVVideoReadyToPush(data: IMetaData?) {

    }

    /**
     * Completion and onStoped both post STATUS_STOPPED, so observers of mPlayerState cannot tell
     * them apart; postValue lets these callbacks arrive on any thread, and if several are posted
     * before delivery only the latest reaches observers.
     */
    override fun onCompleted(data: IMetaData?) {
        super.onCompleted(data)
        HintManager.log("onCompleted")
        mPlayerState.postValue(PlayStatus.STATUS_STOPPED)
    }

    override fun onError(data: IMetaData?, what: Int, extra: Int) {
        super.onError(data, what, extra)
        mPlayerState.postValue(PlayStatus.STATUS_ERROR)
        HintManager.log("onError")
    }

    override fun onPaused(data: IMetaData?) {
        super.onPaused(data)
        mPlayerState.postValue(PlayStatus.STATUS_PAUSED)
        HintManager.log("onPaused")
    }

    override fun onStarted(data: IMetaData?, code: Int) {
        super.onStarted(data, code)
        mPlayerState.postValue(PlayStatus.STATUS_PLAYING)
        HintManager.log("onStarted")
    }

    override fun onStoped(data: IMetaData?) {
        mPlayerState.postValue(PlayStatus.STATUS_STOPPED)
        HintManager.log("onStoped")
    }

    override fun onTimeStampInfo(data: IMetaData?, timeStamp: Int) {
        mTimerLiveData.postValue(timeStamp)
    }

    /**
     * Hands the source to the player, which is created by this call if nothing has touched mPlayer
     * yet.
     */
    fun play(playSource: IPlaySource) {
        mPlayer.setPlaySourceAndPrepare(playSource)
    }

    fun stop() {
        mPlayer.stop()
    }
}
