package com.netease.cloudmusic.tv.utils.redirect

import androidx.lifecycle.MutableLiveData

/**
 * State that redirect handlers hand on to the screens: true asks the player to open its play
 * list, false asks it not to.
 */
object RedirectState {
    val openPlaylistLiveData = MutableLiveData<Boolean>()
}
