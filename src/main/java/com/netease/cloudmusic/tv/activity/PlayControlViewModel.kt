/*
 * Keeps playback-control UI state for a TV screen in LiveData and drives starring of the current
 * song. Messages arriving through handleMessage update the current song, its starred flag and a
 * playlist-changed flag. The observe methods let a LifecycleOwner subscribe to these values, often
 * under names that differ from the value they observe. Star requests check VIP privilege, map a
 * local song with a non-positive id to its matched id, call MusicRepository.countSongs on the IO
 * dispatcher, and turn the returned code into a toast and, on failure, a reverted star state.
 * Login is checked first through the music cookie, and a missing cookie raises the login dialog
 * instead.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.os.Message
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PageValue
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.vipprivilege.playback.VipPrivilegeChecker
import com.netease.cloudmusic.base2.PlaylistDownloadActivity
import com.netease.cloudmusic.tv.R
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses may override both star entry points. The LiveData fields are the only state shared
 * between message handling, star requests and observers.
 */
open class PlayControlViewModel : ViewModel(), TvActivityHandler {
    var currentMusic: MusicInfo? = null
    protected var playExtra: PlayExtraInfo? = null
    /**
     * Holds the star state shown to the user. toggleStarCurrentMusic flips it before the request
     * finishes, and starMusicAsync restores the pre-request value on failure.
     */
    protected val starredState = MutableLiveData<Boolean>()
    private val playStatus = MutableLiveData<Int>()
    protected val loginNeeded = MutableLiveData<Boolean>()
    protected val playlistChanged = MutableLiveData<Boolean>()
    val loginDialog = MutableLiveData<Boolean>()
    private val playControllerVisible = MutableLiveData<Boolean>()
    private val thumbScale = MutableLiveData<Boolean>()
    /**
     * Fed by setTabIndex and read through observeCount.
     */
    private val seekBarProgress = LifeLiveData<Int>()

    override fun bindContext(context: Context) {
    }

    override fun handleMessage(msg: Message) {
        // Message codes are matched by number, and any code not listed is ignored.
        when (msg.what) {
            23 -> {
                val music = currentMusic
                // obj must be a Long song id. Replies for a song other than the current one, or
                // when no song is set, are dropped.
                if (music == null || music.getId() != (msg.obj as Long)) return
                when (msg.arg1) {
                    // Codes 200 and 502 leave the state unchanged. Every other code shows a toast
                    // and resets the flag from the song's own isStarred value.
                    200, 502 -> {
                    }
                    505 -> {
                        DialogUtils.showToastById(R.string.cis)
                        starredState.setValue(currentMusic!!.isStarred)
                    }
                    else -> {
                        DialogUtils.showToastById(R.string.b13)
                        starredState.setValue(currentMusic!!.isStarred)
                    }
                }
            }
            51 -> {
                val objs = msg.obj as Array<*>
                // obj is an array whose first slot holds the new song and whose fourth slot holds
                // a Boolean. A first slot that is not a MusicInfo ends handling before any state
                // changes.
                val newMusic = objs[0] as? MusicInfo ?: return
                val sceneChanged = objs[3] as Boolean
                playStatus.setValue(if (sceneChanged) 1 else 0)
                // The star flag is looked up by the matched music id, so a local song shows the
                // state of the song it is matched to.
                val starred = MusicInfo.isStarred(newMusic.getMatchedMusicId())
                starredState.setValue(starred)
                currentMusic = newMusic
                playExtra = newMusic.musicSource
            }
            280, 290, 302, 305, 310, 803, 270, 271 -> {
                playlistChanged.setValue(true)
            }
            25, 26 -> {
                // 25 sets the flag to true and 26 sets it to false.
                starredState.setValue(msg.what == 25)
            }
        }
    }

    /**
     * Re-reads the star flag for the current song, by matched id, on each resume. Nothing happens
     * when no song is set.
     */
    override fun onResume() {
        val music = currentMusic
        music?.let {
            starredState.setValue(MusicInfo.isStarred(it.matchedMusicId))
        }
    }

    open fun toggleStarCurrentMusic() {
        var currentMusic = currentMusic ?: return
        // A true result from the privilege check stops the request here, with no state change.
        if (VipPrivilegeChecker.checkMusicPrivilegeLegacy(
                currentMusic,
                NeteaseMusicApplication.getInstance(),
                3
            )
        ) {
            return
        }
        // A song with a non-positive id is cast to LocalMusicInfo and its matchId is used. The
        // local variable is replaced by a clone first, so the field currentMusic keeps its
        // original id.
        if (currentMusic.getId() <= 0) {
            currentMusic = currentMusic.clone()
            currentMusic.setId((currentMusic as LocalMusicInfo).matchId)
        }
        // Optimistic flip: null counts as not starred, so the first toggle sets true.
        starredState.setValue(starredState.getValue() != true)
        starMusicAsync(currentMusic)
    }

    private fun starMusicAsync(currentMusic: MusicInfo) {
        viewModelScope.launch {
            val pageValue = PageValue()
            // Captured before the request. It decides the direction sent to the server, the toast
            // for code 1, and the value restored on failure.
            val starred = currentMusic.isStarred
            val clickSource = currentMusic.musicSource?.getSongAddToPlLog(
                NeteaseMusicApplication.getInstance()
            )
            val count = fetchStarResult(
                currentMusic.getId(),
                clickSource,
                currentMusic.musicLibraryId,
                currentMusic.cloudSongUserId,
                starred,
                pageValue
            )
            // -2 is treated as success as well, so the displayed state is kept
            val isSuccess = count != null && (count > 0 || count == -2)
            // For example, a count of -7 shows R.string.cqn and, not being a success, restores the
            // old flag. A count of 3 is a success yet shows the default R.string.bza toast, since
            // only 1 has its own message. A null count from an exception also falls to the
            // default.
            when (count) {
                -8 -> ToastUtils.showToastResource(R.string.cqo)
                -7 -> ToastUtils.showToastResource(R.string.cqn)
                -4 -> ToastUtils.showToastResource(R.string.f_)
                -6 -> ToastUtils.showToastResource(R.string.f8)
                -9 -> ToastUtils.showToastResource(R.string.jy)
                -10 -> ToastUtils.showToastResource(R.string.cok)
                1 -> ToastUtils.showToastResource(if (starred) R.string.j3 else R.string.a2f)
                else -> ToastUtils.showToastResource(R.string.bza)
            }
            if (!isSuccess) {
                starredState.setValue(starred)
            }
        }
    }

    open fun starCurrentMusic() {
        var currentMusic = currentMusic ?: return
        if (VipPrivilegeChecker.checkMusicPrivilegeLegacy(
                currentMusic,
                NeteaseMusicApplication.getInstance(),
                3
            )
        ) {
            return
        }
        if (currentMusic.getId() <= 0) {
            currentMusic = currentMusic.clone()
            currentMusic.setId((currentMusic as LocalMusicInfo).matchId)
        }

        // Unlike toggling, this sends a request only when the song is not yet starred, and it does
        // not flip the displayed flag first.
        if (!currentMusic.isStarred) {
            starMusicAsync(currentMusic)
        } else {
            ToastUtils.showToastResource(R.string.a2n)
        }
    }

    private suspend fun fetchStarResult(
        musicId: Long, clickSource: String?,
        musicLibraryId: Long, cloudSongUserId: Long,
        isStarred: Boolean, pageValue: PageValue
    ) = withContext(Dispatchers.IO) {
        // Any exception thrown by countSongs becomes a null result.
        val result = invokeCallable {
            MusicRepository.getInstance().countSongs(
                clickSource,
                musicLibraryId,
                cloudSongUserId,
                !isStarred,
                pageValue
            )
        }
        // Only a positive count updates PlaylistDownloadActivity, passing the pre-request star
        // state and the long value that pageValue holds after the call.
        if (result != null && result > 0) {
            PlaylistDownloadActivity.updateStarState(musicId, pageValue.longValue, isStarred)
        }
        result
    }

    /**
     * Despite its name, release toggles the star of the current song when logged in, and otherwise
     * asks for the login dialog.
     */
    override fun release() {
        if (ensureLoggedIn()) {
            toggleStarCurrentMusic()
        } else {
            loginDialog.value = true
        }
    }

    override fun setKeepAwake(awake: Boolean) {
        // postValue delivers on the main thread, so these setters may be called from other
        // threads. Several posts before delivery leave only the last value.
        playControllerVisible.postValue(awake)
    }

    override fun setFullscreen(fullscreen : Boolean) {
        thumbScale.postValue(fullscreen)
    }

    override fun observeFlag(lifecycleOwner: LifecycleOwner, scaleThumb: (Boolean) -> Unit) {
        thumbScale.observe(lifecycleOwner) { scaleThumb(it) }
    }

    fun starOrRequestLogin() {
        if (ensureLoggedIn()) {
            starCurrentMusic()
        } else {
            loginDialog.value = true
        }
    }

    override fun setTabIndex(position: Int) {
        seekBarProgress.postValue(position)
    }

    override fun observeCount(lifecycleOwner: LifecycleOwner, seekBarProgressByDrag: (Int) -> Unit) {
        // Subscribes through LifeLiveData.observeWithNoStick rather than observe.
        seekBarProgress.observeWithNoStick(lifecycleOwner) { seekBarProgressByDrag(it) }
    }

    /**
     * Despite the name, forwards loginDialog values.
     */
    override fun observeVolume(lifecycleOwner: LifecycleOwner, showLogin: (Boolean) -> Unit) {
        loginDialog.observe(lifecycleOwner) { showLogin(it) }
    }

    override fun observeVisibility(lifecycleOwner: LifecycleOwner, onStateChange: (Boolean) -> Unit) {
    }

    override fun observeLoginState(lifecycleOwner: LifecycleOwner, showPlayController: (Boolean) -> Unit) {
        // Forwards playControllerVisible, which setKeepAwake sets.
        playControllerVisible.observe(lifecycleOwner) { showPlayController(it) }
    }

    override fun observeNetworkState(lifecycleOwner: LifecycleOwner, onPlaylistChange: (Boolean) -> Unit) {
        playlistChanged.observe(lifecycleOwner) { onPlaylistChange(it) }
    }

    /**
     * Forwards starredState.
     */
    override fun observeKeepScreen(lifecycleOwner: LifecycleOwner, onStarStateChange: (Boolean) -> Unit) {
        starredState.observe(lifecycleOwner) { onStarStateChange(it) }
    }

    protected fun ensureLoggedIn(): Boolean {
        // A missing cookie also sets loginNeeded to true, while a present cookie leaves it
        // untouched.
        val hasMusicUCookie = ErrorHandler.hasMusicUCookie()
        if (!hasMusicUCookie) {
            loginNeeded.setValue(true)
        }
        return hasMusicUCookie
    }

    // Runs the callable and yields null if it throws
    private fun <T> invokeCallable(callable: Callable<T>): T? {
        // Only Exception subclasses are caught, so Errors still propagate.
        return try {
            callable.call()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }
}
