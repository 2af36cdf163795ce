/*
 * Adapts the shared TV player presenter for podcasts. It overrides base hooks to push playback
 * state into playerControllerHelper and seekbarContainerHelper, and reports title, seek and finish
 * events to the host through PlayerCallback. playerControllerHelper is lateinit, so it must be
 * assigned before the base class fires any hook that uses it, or those hooks throw. The view
 * models come from the ViewModelStoreOwner, so each owner gets the same instances. Pausing a radio
 * program can queue a delayed toast, and key handlers cover subscribe and direction input.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.viewmodel.PlaySpeedViewModel
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PodcastCollectViewModel
import com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos.CollectToastPrefs
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PlayerProgramControllerHelper
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.TvLiveHelper

/**
 * Presenter for Podcast player business logic.
 * Handles subscription logic, bilog reporting, and uses PlayerProgramControllerHelper for controller events.
 */
class PodcastPlayerPresenter(
    context: ThemedActivity,
    lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner
): AbstractTvPlayerPresenter(context, lifecycleOwner, viewModelStoreOwner) {

    /**
     * Read by several log hooks; it must be set before the base class fires them.
     */
    lateinit var playerControllerHelper: PlayerProgramControllerHelper
    
    /**
     * Every call uses a safe call, so while this is null the events are dropped.
     */
    var callback: PlayerCallback? = null
    
    /**
     * Gates the radio tip check in logResumeOrPause and starts as true.
     */
    private var pendingProgramCheck = true
    
    interface PlayerCallback {
        fun onTitleChanged(title: Pair<String, String>)
        fun onSeek(seek: Long)
        fun onPlayerFinished()
    }

    override fun initData() {
        // handleSelectKey casts playerPage back to PodcastCollectViewModel to subscribe.
        playerPage = ViewModelProvider(viewModelStoreOwner).get(PodcastCollectViewModel::class.java)
    }

    override fun initViews() {
        audioPlayer = ViewModelProvider(viewModelStoreOwner).get(PlaySpeedViewModel::class.java)
    }

    override fun bindPlayerCallbacks() {
        super.bindPlayerCallbacks()
        // The host receives onPlayerFinished on every bind, after the base wiring is done.
        callback?.onPlayerFinished()
    }
    
    override fun onSubtitleChanged(text: Pair<String, String>?) {
        // Null subtitles are ignored, so the host title stays as it was.
        if (text != null) callback?.onTitleChanged(text)
    }

    override fun logResumeOrPause(pair: Boolean) {
        super.logResumeOrPause(pair)
        playerControllerHelper.updatePlayState(pair)
        
        // Only a pause (pair false) can queue the tip, and only when the current program has a
        // radio and the prefs allow a toast.
        if (pendingProgramCheck && !pair) {
            pendingProgramCheck = true
            GlobalPlayConnectionInfoManager.getInstance().currentProgram?.let { program ->
                if (program.radio != null && CollectToastPrefs.INSTANCE.shouldShowToast()) {
                    // The same singleton runnable is posted each time with a 3000 ms delay.
                    ThreadUtils.postDelayed(RadioTipRunnable, 3000L)
                }
            }
        }
    }

    override fun logCurrentProgress(integer: Int?) {
        super.logCurrentProgress(integer)
        // Progress ticks are dropped within 1000 ms of the seek helper's lastTimestamp. Example:
        // with lastTimestamp 400 ms ago, the method returns and refrainPosition is not updated.
        if (System.currentTimeMillis() - seekbarContainerHelper.lastTimestamp < 1000) {
            return
        }
        if (seekbarContainerHelper.seeking){
            return
        }
        integer?.let {
            seekbarContainerHelper.refrainPosition = integer
            // The stored position is always updated. The bar moves only while the controller
            // helper is seeking, when the bar sits at 0, or when the reported position is 0.
            if (playerControllerHelper.isSeeking() || seekbarContainerHelper.seekBar.progress==0 || integer == 0) {
                seekbarContainerHelper.seekBar.progress=it
                seekbarContainerHelper.setCurrentTimeText(it)
            }
        }
    }

    override fun logPlayMode(it: Int?) {
        super.logPlayMode(it)
        playerControllerHelper.updateIndex(it)
    }

    override fun logPlaySpeed(it: Float?) {
        super.logPlaySpeed(it)
        playerControllerHelper.updateVolume(it)
    }

    override fun logProgressDuration(it: Int?) {
        super.logProgressDuration(it)
        // A null duration leaves the bar's max and total time unchanged.
        it?.let { max ->
            seekbarContainerHelper.seekBar.max = max
            seekbarContainerHelper.setTotalTime(max)
        }
    }

    override fun logCaching(it: Boolean) {
        super.logCaching(it)
        // The caching flag is passed straight through as the skip-enabled state.
        playerControllerHelper.setSkipEnabled(it)
    }

    override fun showPlaylistDialog() {
        super.showPlaylistDialog()
        // The controller helper refreshes after the base class shows the playlist dialog.
        playerControllerHelper.refresh()
    }

    private object RadioTipRunnable: Runnable {
        override fun run() {
            // If showing the toast throws, the time is not recorded, so the prefs may allow the
            // toast again.
            runCatching {
                ToastUtils.showToastResource(R.string.dbt)
                // Records the time the toast was shown so the prefs can later decide whether to
                // allow it again.
                CollectToastPrefs.INSTANCE.setLastToastTime(System.currentTimeMillis())
            }
        }

    }
    
    /**
     * Handle SELECT key with podcast-specific subscription logic
     */
    fun handleSelectKey(keyCode: Int, view: View): Boolean {
        // Center and Enter are consumed only while TV live is off. They send the event and
        // subscribe, and true is returned even if the cast fails. Other cases return false so the
        // caller can handle the key.
        if (!TvLiveHelper.isTvLiveEnabled() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            EventBuilder.newEvent("_db_ec")
                .setData(view)
                .send()
            (playerPage as? PodcastCollectViewModel)?.subscribe(view.context)
            return true
        }
        return false
    }
    
    /**
     * Handle direction keys for podcast
     */
    fun handleDirectionKey(keyCode: Int) {
        // Direction keys are ignored while seeking. Right passes true to setMutedState and
        // left passes false.
        if (playerControllerHelper.isSeeking()) return
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> setMutedState(true)
            KeyEvent.KEYCODE_DPAD_LEFT -> setMutedState(false)
        }
    }
    
    /**
     * Notify time changed to callback
     */
    fun notifyTimeChanged(time: Long) {
        // Forwards the seek time to the host; nothing happens while callback is null.
        callback?.onSeek(time)
    }
}
