/*
 * Function object that returns the wrapped activity's default ViewModelProvider.Factory, reading
 * it from the activity on every call.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
