/*
 * Loads artist category info on demand. Each refresh() pushes to a trigger. switchMap then moves
 * to a new LiveData from the repository and stops following the previous one. No load begins
 * before the first refresh and an active observer.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistCategoryInfoVO
import com.netease.cloudmusic.tv.artist.artistcategory.viewmodel2.ArtistCategoryViewModel as ArtistCategoryRepository

class ArtistCategoryViewModel : AppViewModel() {

    /**
     * The repository's coroutines run in viewModelScope, so they end when the ViewModel is
     * cleared.
     */
    private val repository = ArtistCategoryRepository(viewModelScope)
    private val refreshTrigger = MutableLiveData<Unit>()
    private val categoryLiveData: LiveData<LoadResult<Unit, ArtistCategoryInfoVO>> =
        Transformations.switchMap(refreshTrigger) {
            repository.loadCategoryInfo()
        }


    fun getCategoryLiveData() = categoryLiveData

    fun refresh() {
        // postValue can be called off the main thread. Several posts made before dispatch merge
        // into a single trigger.
        refreshTrigger.postValue(Unit)
    }
}
