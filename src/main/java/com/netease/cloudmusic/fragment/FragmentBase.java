/*
 * Adds visibility listeners to the data-loading fragment base: each one is told of every
 * visibility change after the superclass handles it, and the list is emptied in onDestroy.
 */
package com.netease.cloudmusic.fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentBase extends FragmentDataLoaderBase {
    private List<OnVisibilityChangedListener> visibilityListeners;

    public FragmentBase() {
        super();
        visibilityListeners = new ArrayList<OnVisibilityChangedListener>();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, int reason) {
        super.onVisibilityChanged(isVisibleToUser, reason);
        for (OnVisibilityChangedListener listener : visibilityListeners) {
            // Listeners get only the visible flag; the reason code is not passed on.
            listener.onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(Bundle journal) {
        super.onActivityCreated(journal);
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptied so the destroyed fragment no longer holds its listeners.
        visibilityListeners.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity();
    }

    /** Pages that keep state of their own take it back here; the default keeps none. */
    public void onRestoreState(Bundle state) {
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean isVisibleToUser);
    }
}
