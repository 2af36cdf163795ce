/*
 * Holds the splash screen's LiveData for visibility, refresh and one-shot events, along with a
 * lazily created SplashScreenLoader that runs in viewModelScope.
 */
package com.netease.cloudmusic.tv.commentcalender.source

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.utils.OnceValue

class SplashScreenViewModel : AppViewModel() {
    val visible = LifeLiveData<Boolean>()
    val refreshEvent = LifeLiveData<Unit>()
    val eventLiveData = MutableLiveData<OnceValue<Unit>>()

    var tag: String? = null

    val loader by lazy { SplashScreenLoader(viewModelScope) }
}
