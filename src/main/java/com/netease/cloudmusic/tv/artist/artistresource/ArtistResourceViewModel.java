/*
 * Exposes one Boolean LiveData that starts with no value, so observers receive nothing until a
 * value is set or posted.
 */
package com.netease.cloudmusic.tv.artist.artistresource;

import androidx.lifecycle.MutableLiveData;

import com.netease.cloudmusic.common.viewmodel.AppViewModel;

public final class ArtistResourceViewModel extends AppViewModel {
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * Returns the mutable instance itself, so callers can both observe it and write to it.
     */
    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return this.loadingState;
    }
}
