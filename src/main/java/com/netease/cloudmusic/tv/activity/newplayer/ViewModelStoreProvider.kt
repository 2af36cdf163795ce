/*
 * Function object that returns the wrapped activity's ViewModelStore, reading it from the activity
 * on each call.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
