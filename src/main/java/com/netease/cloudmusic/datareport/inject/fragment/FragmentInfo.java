/*
 * Mutable holder that pairs a fragment's host Activity with its View, so that ClickTracker gets
 * one value type from both collectors.
 */
package com.netease.cloudmusic.datareport.inject.fragment;

import android.app.Activity;
import android.view.View;

public class FragmentInfo {

    private View view;
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setView(View view) {
        this.view = view;
    }
}
