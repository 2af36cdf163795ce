/*
 * ViewModel with one MutableLiveData for a selected index; it holds no value until something sets
 * it.
 */
package com.netease.cloudmusic.tv.activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TvViewModel extends ViewModel {
    private final MutableLiveData<Integer> selectedIndex;

    public TvViewModel() {
        this.selectedIndex = new MutableLiveData<>();
    }

    public final MutableLiveData<Integer> getSelectedIndex() {
        return this.selectedIndex;
    }
}
