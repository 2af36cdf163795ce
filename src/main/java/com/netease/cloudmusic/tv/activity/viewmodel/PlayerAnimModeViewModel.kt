package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.cloudmusic.meta.QualityType

/**
 * The player activity's state for its mode pages: the mode (player page) a page asks for, the
 * animation mode being chosen (selectEvent: id, local path and type, as the download posts it), the one selected and playing, and the
 * quality the selected mode needs. The player observes the mode and shows that page.
 */
class PlayerAnimModeViewModel : ViewModel() {

    private val mode: MutableLiveData<Class<out Fragment>> = MutableLiveData()

    val selectEvent: LifeLiveData<Triple<String, String, String>> = LifeLiveData()
    val selectedInfo: MutableLiveData<Triple<String, String, String>> = MutableLiveData()
    val selectedId: MutableLiveData<Long> = MutableLiveData()
    val playingId: MutableLiveData<Long> = MutableLiveData()
    val selectedQuality: MutableLiveData<QualityType> = MutableLiveData()

    fun switchFragment(cls: Class<out Fragment>) {
        mode.value = cls
    }

    fun switchPlayerMode(cls: Class<out Fragment>) = switchFragment(cls)
    fun openPage(cls: Class<out Fragment>) = switchFragment(cls)
    fun navigateTo(cls: Class<out Fragment>) = switchFragment(cls)
    fun openPlayer(cls: Class<out Fragment>) = switchFragment(cls)

    fun observeMode(owner: LifecycleOwner, block: (Class<out Fragment>) -> Unit) {
        mode.observe(owner) { block(it) }
    }

    fun getEffectIdLiveData(): MutableLiveData<Long> = selectedId
    fun selectedModelId(): MutableLiveData<Long> = selectedId
}
