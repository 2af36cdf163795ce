/*
 * Creates MusicViewModel with the given artistId and delegates any other requested class to the
 * wrapped factory.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MusicViewModelFactory(
    private val factory: ViewModelProvider.Factory,
    private val artistId: Long
) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches MusicViewModel or any supertype of it, and the unchecked cast below relies on
        // that match.
        if (modelClass.isAssignableFrom(MusicViewModel::class.java)) {
            return MusicViewModel(artistId) as T
        }

        return factory.create(modelClass)
    }
}
