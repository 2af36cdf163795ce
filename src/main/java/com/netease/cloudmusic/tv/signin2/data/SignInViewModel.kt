/*
 * Runs the daily TV sign-in through SequentLoader, skipping it when there is no MusicU cookie or
 * the same user already signed in today; a successful response with signed true records the time
 * and user id that later calls check.
 */
package com.netease.cloudmusic.tv.signin2.data

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.security.ShieldTokenProvider
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.signin2.bean.SignInVO
import com.netease.cloudmusic.utils.DateTimeUtils
import kotlinx.coroutines.CoroutineScope

class SignInViewModel(scope: CoroutineScope) : SequentLoader<LoadResult<Unit, SignInVO>>(scope) {

    val api: SignInApi by lazy { RetrofitProvider.createDefaultRetrofit().create(SignInApi::class.java) }

    /**
     * Zero means no sign-in yet, which never falls on today's date.
     */
    private var lastSignInTime = 0L
    /**
     * Compared with the current user, so a switched account signs in again the same day.
     */
    private var signedUserId: Long? = null

    /**
     * The default is evaluated on each call, so every call fetches a fresh token.
     */
    fun signIn(checkToken: String = ShieldTokenProvider.getToken()) {
        val userIdMessage = "current user id = ${SessionManager.getInstance().getUserId2()}"
        if (!ErrorHandler.hasMusicUCookie()) return
        // Skip when the current user has already signed in today
        if (DateTimeUtils.isSameDay(lastSignInTime, System.currentTimeMillis()) &&
            signedUserId == SessionManager.getInstance().getUserId2()
        ) {
            return
        }
        loadSequent {
            fetchLiveData(Unit) {
                loadData(Unit) {
                    api.signIn(checkToken)
                        .apply {
                            // A failed call or signed false leaves the cache untouched, so the
                            // next signIn retries.
                            if (isSuccess && data?.signed == true) {
                                lastSignInTime = System.currentTimeMillis()
                                signedUserId = SessionManager.getInstance().getUserId2()
                            }
                        }
                }
            }
        }
    }
}
