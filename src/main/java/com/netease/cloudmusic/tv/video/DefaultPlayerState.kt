/*
 * Contract for exposing a player's play state and video quality as observable, writable LiveData
 * integers.
 */
package com.netease.cloudmusic.tv.video

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData

@Keep
interface DefaultPlayerState {

    fun playState(): MutableLiveData<Int>

    fun videoQuality(): MutableLiveData<Int>

}
