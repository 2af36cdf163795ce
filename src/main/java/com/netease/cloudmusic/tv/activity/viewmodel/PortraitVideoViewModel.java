/*
 * Creates one PortraitVideoRepository for each instance of this ViewModel, giving it
 * viewModelScope.
 */
package com.netease.cloudmusic.tv.activity.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

public final class PortraitVideoViewModel extends ViewModel {
    private final PortraitVideoRepository controller;

    public PortraitVideoViewModel() {
        // Work launched in viewModelScope is cancelled when this ViewModel is cleared.
        PortraitVideoRepository portraitVideoRepository = new PortraitVideoRepository(ViewModelKt.getViewModelScope(this));
        this.controller = portraitVideoRepository;
    }

    /**
     * Every caller that gets this ViewModel from the same owner reaches the one repository here.
     */
    public final PortraitVideoRepository getController() {
        return this.controller;
    }
}
