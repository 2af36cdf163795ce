/*
 * ViewModel that holds the current tab index as MutableLiveData, so components sharing it can post
 * and observe tab changes.
 */
package com.netease.cloudmusic.app;

import androidx.lifecycle.LifeLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TabViewModel extends ViewModel {
    private final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();

    public final MutableLiveData<Integer> getTabIndex() {
        return this.tabIndex;
    }

    private final LifeLiveData<Boolean> stateLiveData = new LifeLiveData<>();
}
