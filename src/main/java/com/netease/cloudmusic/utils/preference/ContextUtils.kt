/*
 * Finds the component context beneath layers of theme wrappers.
 */
package com.netease.cloudmusic.utils.preference

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context

import androidx.appcompat.view.ContextThemeWrapper

/**
 *  get original context
 */
fun Context.unwrap(): Context {
    // Activity extends the platform ContextThemeWrapper, so this branch must come first, or
    // activities would be unwrapped to their base context.
    return when (this) {
        is Activity, is Service, is Application -> {
            this
        }
        is ContextThemeWrapper -> {
            baseContext.unwrap()
        }
        is android.view.ContextThemeWrapper -> {
            baseContext.unwrap()
        }
        else -> {
            this
        }
    }
}
