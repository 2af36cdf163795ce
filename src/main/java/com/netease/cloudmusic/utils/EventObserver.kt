/*
 * Passes an observed OnceValue's content to the callback only when take() yields a non-null value.
 */
package com.netease.cloudmusic.utils

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit)
    : Observer<OnceValue<T>> {
    override fun onChanged(t: OnceValue<T>?) {
        t?.let { event ->
            event.take()?.let(onEventUnhandledContent)
        }
    }
}
