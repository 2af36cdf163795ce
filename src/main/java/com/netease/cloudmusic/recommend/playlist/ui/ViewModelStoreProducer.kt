/*
 * Gives a ViewModelStore on demand by calling the owner producer on each invoke and reading that
 * owner's store.
 */
package com.netease.cloudmusic.recommend.playlist.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
