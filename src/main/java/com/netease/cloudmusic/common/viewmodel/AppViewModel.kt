/*
 * Base ViewModel that gives subclasses the process Application and a helper for running blocking
 * work off the main thread.
 */
package com.netease.cloudmusic.common.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.ApplicationWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AppViewModel : ViewModel() {

    val app: Application
        get() = ApplicationWrapper.getInstance()

    /**
     * Runs the block on Dispatchers.IO inside viewModelScope, so clearing the ViewModel cancels
     * it, though a block that is already running still finishes.
     */
    fun postIO(runnable: () -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runnable()
            }
        }
    }
}
