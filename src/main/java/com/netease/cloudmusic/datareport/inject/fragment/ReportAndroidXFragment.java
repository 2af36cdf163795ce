/*
 * Base androidx fragment that forwards its lifecycle to AndroidXFragmentCollector, so subclasses
 * get reporting by extending it. Each override calls super first, which updates the fragment's own
 * state before the collector reads the fragment.
 */
package com.netease.cloudmusic.datareport.inject.fragment;

import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends androidx.fragment.app.Fragment {

    public ReportAndroidXFragment() {
    }

    /**
     * Passes the layout id to the androidx constructor, which inflates it as the fragment's view.
     */
    public ReportAndroidXFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AndroidXFragmentCollector.reportDestroyView(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AndroidXFragmentCollector.reportHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidXFragmentCollector.reportPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidXFragmentCollector.reportResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AndroidXFragmentCollector.reportUserVisibleHint(this,isVisibleToUser);
    }
}
