/*
 * Looks up a ViewModelStore lazily, calling the owner producer again on each invoke and returning
 * that owner's store.
 */
package com.netease.cloudmusic.recommend.playlist.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PageOwnerViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
