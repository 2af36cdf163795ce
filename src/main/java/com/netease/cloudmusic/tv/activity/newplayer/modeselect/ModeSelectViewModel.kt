/*
 * Holds the state of the mode-select dialog: the chosen card id, a one-shot page event, and a data
 * source created on first use and bound to viewModelScope.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.utils.OnceValue

/**
 * Description : 新播放器选曲vm
 */
class ModeSelectViewModel: AppViewModel() {
    private var blocksLiveData = MutableLiveData<OnceValue<Int>>()
    /**
     * Null until a caller sets it; nothing in this class reads it.
     */
    var selectedId: Long? = null

    val dataSource by lazy {
        ModeSelectDataSource(viewModelScope)
    }

    /** The page the mode dialog's pager moves to, once. */
    fun pageEvent(): MutableLiveData<OnceValue<Int>> = blocksLiveData
}
