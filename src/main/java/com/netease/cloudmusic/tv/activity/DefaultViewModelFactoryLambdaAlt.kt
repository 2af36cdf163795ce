/*
 * Behaves the same as DefaultViewModelFactoryLambda: each invocation asks the activity for its
 * default ViewModelProvider.Factory at call time.
 */
package com.netease.cloudmusic.tv.activity

import androidx.activity.ComponentActivity

internal class DefaultViewModelFactoryLambdaAlt(private val activity: ComponentActivity) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override operator fun invoke(): androidx.lifecycle.ViewModelProvider.Factory = activity.getDefaultViewModelProviderFactory()
}
