package com.netease.cloudmusic.utils

import androidx.lifecycle.MutableLiveData

/**
 * The main colour the player page currently shows; null while the page has none.
 */
object PlayerColorManager {
    val mainColorLiveData = MutableLiveData<Int?>()
}
