/*
 * Works the same as ViewModelStoreLambda: it reads the activity's ViewModelStore when invoked, for
 * code that takes a store producer.
 */
package com.netease.cloudmusic.tv.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreLambdaAlt(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = activity.getViewModelStore()
}
