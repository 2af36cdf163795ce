/*
 * Function object that returns the given activity's ViewModel store each time it is invoked.
 */
package com.netease.cloudmusic.tv.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity): Function0<ViewModelStore>{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
