/*
 * Holds back onLoadData until the fragment has both an activity and a view, and runs it once
 * unless shouldReload asks again. loadIfNeeded saves the bundle; with no view yet it sets a
 * pending flag, and onActivityCreated then retries with the saved bundle. onLazyLoad and initView
 * do nothing here.
 */
package com.netease.cloudmusic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.netease.cloudmusic.common.framework.lifecycle.AbsLifecycleFragment;

public abstract class FragmentDataLoaderBase extends AbsLifecycleFragment {
    private boolean dataLoaded = false;
    private boolean pendingLoad = false;
    private Bundle savedBundle;

    @Override
    protected boolean isActivityFinishing() {
        final Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onActivityCreated(Bundle journal) {
        super.onActivityCreated(journal);
        // finally clears the pending flag even if the retried load throws, so the retry happens at
        // most once.
        try {
            if (pendingLoad) {
                loadIfNeeded(savedBundle);
            }
        } finally {
            this.pendingLoad = false;
        }
    }

    public void loadIfNeeded(Bundle journal) {
        // Without an activity the call is dropped, not marked pending.
        if (getActivity() == null) {
            return;
        }
        this.savedBundle = journal;
        final View view = getView();
        if (view == null) {
            // No view yet: onActivityCreated retries the load.
            pendingLoad = true;
            dataLoaded = false;
            return;
        }
        // Example: a second call after a load returns at once with the default shouldReload, which
        // returns false.
        if (dataLoaded && !shouldReload(journal)) {
            return;
        }
        onLoadData(journal);
        // Set only after onLoadData returns, so a throwing load is tried again on the next call.
        dataLoaded = true;
    }

    protected boolean shouldReload(Bundle journal) {
        return false;
    }

    /** Pages without data of their own to load keep this empty default. */
    protected void onLoadData(Bundle journal) {
    }

    @Override
    protected void onLazyLoad(Bundle journal, int reason) {
        // not impl
    }

    @Override
    protected void initView() {
        // not impl
    }
}
