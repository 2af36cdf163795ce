/*
 * Routes lifecycle callbacks of platform android.app.Fragment to ClickTracker in the same way as
 * the androidx collector. Each method logs in debug mode, wraps the fragment's activity and view
 * in a new FragmentInfo and forwards it. Resume, shown and user-visible become onFragmentStart,
 * while pause, hidden and not user-visible become onFragmentStopOrViewDestroy, and view
 * destruction goes to onFragmentDestroyView. There is no DialogFragment check here, so every
 * fragment passed in is reported. ReportFragment calls these static methods after its super calls.
 */
package com.netease.cloudmusic.datareport.inject.fragment;

import android.app.Fragment;

import com.netease.cloudmusic.reportcore.log.Logger;
import com.netease.cloudmusic.report.inner.DataReportInner;
import com.netease.cloudmusic.reportcore.click.ClickTracker;

public class FragmentCollector {

    /**
     * A new snapshot is built for every call, and the activity and view are read at call time, so
     * either may be null.
     */
    public static FragmentInfo buildFragmentInfo(Fragment fragment) {
        FragmentInfo fragmentInfo = new FragmentInfo();
        fragmentInfo.setActivity(fragment.getActivity());
        fragmentInfo.setView(fragment.getView());
        return fragmentInfo;
    }


    public static void reportDestroyView(Fragment fragment) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("FragmentCollector","onDestroyView: fragment = " + fragment.getClass().getName());
        }
        ClickTracker.getInstance().onFragmentDestroyView(buildFragmentInfo(fragment));
    }

    public static void reportHiddenChanged(Fragment fragment, boolean hidden) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("FragmentCollector","onHiddenChanged: fragment = " + fragment.getClass().getName() + ", hidden = " + hidden);
        }
        // hidden = true maps to a stop and false maps to a start, the same pair that reportPause
        // and reportResume send.
        if (hidden) {
            ClickTracker.getInstance().onFragmentStopOrViewDestroy(buildFragmentInfo(fragment));
        } else {
            ClickTracker.getInstance().onFragmentStart(buildFragmentInfo(fragment));
        }
    }


    public static void reportPause(Fragment fragment) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("FragmentCollector","onPause: fragment = " + fragment.getClass().getName());
        }
        ClickTracker.getInstance().onFragmentStopOrViewDestroy(buildFragmentInfo(fragment));
    }

    public static void reportResume(Fragment fragment) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("FragmentCollector","onResume: fragment = " + fragment.getClass().getName());
        }
        ClickTracker.getInstance().onFragmentStart(buildFragmentInfo(fragment));
    }

    public static void reportUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("FragmentCollector","setUserVisibleHint: fragment = " + fragment.getClass().getName() + ", isVisible = " + isVisibleToUser);
        }

        if (isVisibleToUser) {
            ClickTracker.getInstance().onFragmentStart(buildFragmentInfo(fragment));
        } else {
            ClickTracker.getInstance().onFragmentStopOrViewDestroy(buildFragmentInfo(fragment));
        }

    }
}
