/*
 * Holds the account page's LiveData and fills it from the session and the favorite playlist
 * helper. loadUserInfo copies the privilege, avatar and nickname from the session, and loadData
 * adds the playlist through a background coroutine. refresh, openFavorite and onPageVisible each
 * route to one of these two. The companion's fragment helpers work on any FragmentActivity and
 * share no state with an instance.
 */
package com.netease.cloudmusic.account

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.utils.redirect.playback.favorite.FavoritePlaylistHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Data of the account page: the signed-in user, the favorite playlist and what plays now. Its
 * companion pushes and pops the pages opened over the activity's content.
 */
class AccountViewModel : ViewModel() {

    private val userPrivilege = MutableLiveData<UserPrivilege?>()
    private val avatarUrl = MutableLiveData<String?>()
    private val nickname = MutableLiveData<String?>()
    private val playlist = MutableLiveData<PlayList>()
    private val music = MutableLiveData<MusicInfo?>()
    private val program = MutableLiveData<Program?>()
    /**
     * One helper per ViewModel, reused by every loadData call.
     */
    private val favoriteHelper = FavoritePlaylistHelper()

    fun userPrivilegeLiveData(): LiveData<UserPrivilege?> = userPrivilege
    fun avatarUrlLiveData(): LiveData<String?> = avatarUrl
    fun nicknameLiveData(): LiveData<String?> = nickname
    fun playlistLiveData(): LiveData<PlayList> = playlist

    /**
     * Uses setValue, so it must run on the main thread, where LiveData requires it.
     */
    fun loadUserInfo() {
        val session = Session.getInstance()
        // When logged out, all three values are cleared to null, so observers drop the previous
        // user's data.
        if (!session.isLogin()) {
            userPrivilege.value = null
            avatarUrl.value = null
            nickname.value = null
            return
        }
        userPrivilege.value = session.userPrivilege
        avatarUrl.value = session.profile.avatarUrl
        nickname.value = session.profile.nickname
    }

    /** The cached favorite playlist shows at once; the fetched one replaces it. */
    fun loadData() {
        // Reads user info first, on the caller's thread, then applies the same login check to the
        // playlist.
        loadUserInfo()
        if (!Session.getInstance().isLogin()) {
            // When logged out, no fetch runs and observers receive a null playlist.
            playlist.value = null
            return
        }
        // The IO coroutine is cancelled with viewModelScope when the ViewModel is cleared. It must
        // use postValue because it runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // If both posts land before the main thread runs, LiveData delivers only the later
            // value, so observers may never see the cached one.
            favoriteHelper.loadCachedPlaylist()?.let { playlist.postValue(it) }
            // A failing fetch is printed and treated as no result, which leaves whatever playlist
            // was posted before.
            val fetched = try {
                favoriteHelper.fetchFavoritePlaylist()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A null result likewise keeps the cached playlist, or nothing if none was cached.
            if (fetched != null) playlist.postValue(fetched)
        }
    }

    /**
     * refresh and openFavorite reload everything, while onPageVisible only rereads the session,
     * not the playlist.
     */
    fun refresh() = loadData()

    fun onPageVisible() = loadUserInfo()

    fun openFavorite() = loadData()

    /**
     * This setter and the two below use setValue, so they must run on the main thread.
     */
    fun updateMusic(musicInfo: MusicInfo?) {
        music.value = musicInfo
    }

    fun updateProgram(current: Program?) {
        program.value = current
    }

    fun clearPodcast() {
        program.value = null
    }

    companion object {
        @JvmStatic
        fun showFragment(activity: FragmentActivity?, fragment: Fragment) {
            // A null activity makes this a no-op.
            activity ?: return
            // The page is added over the activity's content view rather than replacing it, and its
            // class name tags the back-stack entry. commitAllowingStateLoss lets this run after
            // state is saved, but the transaction can then be lost if the activity is recreated.
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(fragment.javaClass.name)
                .commitAllowingStateLoss()
        }

        /** Pops the page on top; with none pushed the activity finishes. */
        @JvmStatic
        fun goBack(activity: FragmentActivity?) {
            activity ?: return
            // popBackStack is asynchronous, so the count stays the same until the pop runs, and
            // two quick calls can both see a count above zero.
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            } else {
                activity.finish()
            }
        }

        /**
         * back and navigateBack behave exactly like goBack.
         */
        @JvmStatic
        fun back(activity: FragmentActivity?) = goBack(activity)

        @JvmStatic
        fun navigateBack(activity: FragmentActivity?) = goBack(activity)
    }
}
