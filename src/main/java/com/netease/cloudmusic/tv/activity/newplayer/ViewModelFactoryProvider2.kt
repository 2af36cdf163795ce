/*
 * On each call, this function object returns the default ViewModelProvider.Factory of the activity
 * it wraps.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider2(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
