/*
 * Lets a caller attach optional callbacks to a LifecycleOwner: a single observer is added, and
 * each lifecycle event invokes the matching callback if one was given.
 */
package com.netease.cloudmusic.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun LifecycleOwner.attachLifecycleCallbacks(
    onCreate: (() -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onResume: (() -> Unit)? = null,
    onPause: (() -> Unit)? = null,
    onStop: (() -> Unit)? = null,
    onDestroy: (() -> Unit)? = null
) {
    // With no callbacks there is nothing to forward, so no observer is registered.
    if (onCreate == null && onStart == null && onResume == null && onPause == null && onStop == null && onDestroy == null) {
        return
    }
    lifecycle.addObserver(LifecycleEventObserver { _, source ->
        when (source) {
            Lifecycle.Event.ON_CREATE -> onCreate?.invoke()
            Lifecycle.Event.ON_START -> onStart?.invoke()
            Lifecycle.Event.ON_RESUME -> onResume?.invoke()
            Lifecycle.Event.ON_PAUSE -> onPause?.invoke()
            Lifecycle.Event.ON_STOP -> onStop?.invoke()
            Lifecycle.Event.ON_DESTROY -> onDestroy?.invoke()
            // ON_ANY has no callback; this branch only keeps the when exhaustive.
            Lifecycle.Event.ON_ANY -> Unit
        }
    })
}
