/*
 * Function object that returns the given activity's default ViewModel factory each time it is
 * invoked, rather than capturing it once.
 */
package com.netease.cloudmusic.tv.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity): Function0<ViewModelProvider.Factory>{
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
