package com.netease.cloudmusic.home.repo

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.timer.LiveEvents

/**
 * The login state the pages observe. Every login or logout event that the login flow posts is
 * answered with the session's own state, so the value always matches the signed-in user.
 */
object LoginRepository {

    private val state: LiveData<Boolean> =
        Transformations.map(LiveEvents.NetworkState.loginState()) { Session.getInstance().isLogin() }

    @JvmStatic
    fun loginState(): LiveData<Boolean> = state

    @JvmStatic
    fun updateLoginState(context: Context, isLogin: Boolean) {
        LiveEvents.NetworkState.loginState().postValue(isLogin)
    }
}
