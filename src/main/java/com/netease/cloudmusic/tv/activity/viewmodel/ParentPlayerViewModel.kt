package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.cloudmusic.utils.OnceValue

/**
 * Shared by a mode dialog and the pages inside it: a page that has chosen a mode posts to
 * closeEvent, and the dialog, which observes the same event as its dismiss event, closes.
 */
class ParentPlayerViewModel : ViewModel() {

    val closeEvent: MutableLiveData<OnceValue<Unit>> = MutableLiveData()

    fun closeEvent(): MutableLiveData<OnceValue<Unit>> = closeEvent

    fun dismissEvent(): MutableLiveData<OnceValue<Unit>> = closeEvent

    fun getDismissEvent(): MutableLiveData<OnceValue<Unit>> = closeEvent
}
