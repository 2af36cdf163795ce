/*
 * Keeps the process-wide quick-listen on/off state in LiveData, gives observers a deduplicated
 * view of it, and stores the last response string passed to updateResponse.
 */
package com.netease.cloudmusic.tv.quicklisten

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged

import com.netease.cloudmusic.utils.sendServiceMessage

object QuickListenManager {

    private val mutableState = MutableLiveData<Boolean>()

    val stateLiveData = mutableState.distinctUntilChanged()

    var response: String? = null
        private set

    fun reset() {
        setQuickListenEnabled(false)
        sendServiceMessage(5410, -1, 0, null)
        sendServiceMessage(5420, -1, 0, null)
    }

    fun isQuickListenEnabled() = mutableState.value ?: false

    fun setQuickListenEnabled(enabled: Boolean) {
        // postValue delivers the value later on the main thread, so isQuickListenEnabled may still
        // read the old value right after this call.
        mutableState.postValue(enabled)
    }

    fun updateResponse(response: String) {
        this.response = response
    }
}
