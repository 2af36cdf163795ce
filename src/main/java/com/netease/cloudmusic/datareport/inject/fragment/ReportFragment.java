/*
 * Base platform fragment that reports its lifecycle through FragmentCollector. Each override runs
 * super and then the matching report method, so subclasses that override these callbacks must call
 * super to keep reporting.
 */
package com.netease.cloudmusic.datareport.inject.fragment;

import android.app.Fragment;

public class ReportFragment extends Fragment {

    /**
     * The no-argument constructor lets the platform recreate the fragment.
     */
    public ReportFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentCollector.reportDestroyView(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentCollector.reportHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentCollector.reportPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentCollector.reportResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentCollector.reportUserVisibleHint(this,isVisibleToUser);
    }
}
