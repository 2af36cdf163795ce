/*
 * Delivers one LiveData value to an observer, then unregisters its wrapper.
 */
package com.netease.cloudmusic.tv.utils.redirect

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T : Any?> LiveData<T>.observeForeverOnce(observer: Observer<T>) {
    this.observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            // Detaching first stops values set inside the callback from arriving again.
            this@observeForeverOnce.removeObserver(this)
            observer.onChanged(t)
        }
    })
}
