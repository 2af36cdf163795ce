/*
 * Holds one lazily built DynamicCoverLoader tied to this ViewModel's coroutine scope.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class SceneViewModel : ViewModel() {

    val helper by lazy { DynamicCoverLoader(viewModelScope) }

}
