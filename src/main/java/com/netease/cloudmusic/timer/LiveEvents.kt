package com.netease.cloudmusic.timer

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LifeLiveData
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * App-wide events that screens observe. [NetworkState] is the one "reload what depends on the
 * network and the login" event: it is posted when the connection comes back or goes ([init] starts
 * watching it) and after a login or logout, and every screen that shows server data refreshes on it.
 * Two names stand apart: the liveData property, which the Mine tab's privilege refresh posts when it
 * is done (that refresh runs on the shared event, so posting the shared event would feed itself),
 * and hintEvent, the home page's hint, which opens its popups.
 */
object LiveEvents {

    @JvmField
    val NETWORK_STATE = NetworkState

    @JvmStatic
    fun networkStateLiveData(): LifeLiveData<Boolean> = NetworkState.state

    @JvmStatic
    fun getNetworkConnected(): LifeLiveData<Boolean> = NetworkState.state

    @JvmStatic
    fun getNetworkAvailable(): LifeLiveData<Boolean> = NetworkState.state

    object NetworkState {
        /** The value is true while the network is available (or after a login), false otherwise. */
        @JvmStatic
        val state = LifeLiveData<Boolean>()

        /** The privilege refresh is done; apart from [state], which starts that refresh. */
        private val privilegeRefreshed = LifeLiveData<Boolean>()

        /** The home page's hint event, apart from the network and login. */
        private val hint = LifeLiveData<Boolean>()

        private var watching = false

        /** Starts posting connectivity changes; calling it again does nothing. */
        @JvmStatic
        fun init() {
            if (watching) return
            val cm = ApplicationWrapper.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
            watching = true
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = state.postValue(true)
                override fun onLost(network: Network) = state.postValue(false)
            })
        }

        @JvmStatic
        fun postValue(value: Boolean) = state.postValue(value)

        @JvmStatic
        fun liveData(): LifeLiveData<Boolean> = state

        @get:JvmName("liveDataProperty")
        val liveData: LifeLiveData<Boolean>
            get() = privilegeRefreshed

        @JvmStatic
        fun getLiveData(): LifeLiveData<Boolean> = state

        @JvmStatic
        fun connectionLiveData(): LifeLiveData<Boolean> = state

        @JvmStatic
        fun liveEvent(): LifeLiveData<Boolean> = state

        @JvmStatic
        fun stateChanged(): LifeLiveData<Boolean> = state

        @JvmStatic
        fun getLoginState(): LifeLiveData<Boolean> = state

        @JvmStatic
        fun loginState(): LifeLiveData<Boolean> = state

        @JvmStatic
        fun hintEvent(): LifeLiveData<Boolean> = hint

        @JvmStatic
        fun tabRefreshEvent(): LifeLiveData<Boolean> = state

        val networkLive: LifeLiveData<Boolean>
            get() = state

        val visibleLive: LifeLiveData<Boolean>
            get() = state

        val availableLive: LifeLiveData<Boolean>
            get() = state

        val stateLiveData: LifeLiveData<Boolean>
            get() = state
    }
}
