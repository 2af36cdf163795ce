/*
 * Stores Boolean flags by key in a SavedStateHandle; getFlag returns null for a key that was never
 * set, so a caller that unboxes the result has to handle that case.
 */
package com.netease.cloudmusic.abtest2;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class ABTestViewModel extends ViewModel {

    private SavedStateHandle savedState;

    public ABTestViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }



    public Boolean getFlag(String keyStr) {

        return savedState.<Boolean>get(keyStr);
    }

    public void setFlag(String keyStr, boolean flag) {

        savedState.set(keyStr, flag);

    }

}
