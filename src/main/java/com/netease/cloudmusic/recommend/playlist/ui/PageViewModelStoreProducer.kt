/*
 * Defers store lookup: every invoke calls the owner producer afresh and returns the viewModelStore
 * of the owner it yields.
 */
package com.netease.cloudmusic.recommend.playlist.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PageViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
