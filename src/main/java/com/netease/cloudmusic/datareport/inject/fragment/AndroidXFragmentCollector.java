/*
 * Turns lifecycle callbacks of androidx fragments into ClickTracker notifications. Each report
 * method logs the callback when DataReportInner is in debug mode and returns early for any
 * DialogFragment. Otherwise it builds a new FragmentInfo from the fragment's current activity and
 * view and passes it to the tracker. Resume, being shown and becoming user-visible map to
 * onFragmentStart, while pause, being hidden and losing visibility map to
 * onFragmentStopOrViewDestroy; view destruction has its own call. The methods are static and keep
 * no state, and ReportAndroidXFragment calls them after each super call.
 */
package com.netease.cloudmusic.datareport.inject.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.reportcore.log.Logger;
import com.netease.cloudmusic.report.inner.DataReportInner;
import com.netease.cloudmusic.reportcore.click.ClickTracker;

public class AndroidXFragmentCollector {

    /**
     * Each call reads the activity and view at that moment into a new holder, so either may be
     * null, for example getActivity() once the fragment is detached or getView() before a view
     * exists.
     */
    public static FragmentInfo buildFragmentInfo(Fragment fragment) {
        FragmentInfo fragmentInfo = new FragmentInfo();
        fragmentInfo.setActivity(fragment.getActivity());
        fragmentInfo.setView(fragment.getView());
        return fragmentInfo;
    }


    public static void reportDestroyView(Fragment fragment) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("AndroidXFragmentCollect","onDestroyView: fragment = " + fragment.getClass().getName());
        }
        // Dialog fragments are still logged, because the log comes first, but they are never
        // forwarded, so the tracker sees no start, stop or destroy for them.
        if(fragment instanceof androidx.fragment.app.DialogFragment){
            return;
        }
        ClickTracker.getInstance().onFragmentDestroyView(buildFragmentInfo(fragment));
    }

    public static void reportHiddenChanged(Fragment fragment, boolean hidden) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("AndroidXFragmentCollect","onHiddenChanged: fragment = " + fragment.getClass().getName() + ", hidden = " + hidden);
        }
        if(fragment instanceof androidx.fragment.app.DialogFragment){
            return;
        }
        // A hide() in a transaction arrives as hidden = true and is reported as a stop, and
        // showing again is reported as a start, the same pair used for pause and resume.
        if (hidden) {
            ClickTracker.getInstance().onFragmentStopOrViewDestroy(buildFragmentInfo(fragment));
        } else {
            ClickTracker.getInstance().onFragmentStart(buildFragmentInfo(fragment));
        }
    }


    public static void reportPause(Fragment fragment) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("AndroidXFragmentCollect","onPause: fragment = " + fragment.getClass().getName());
        }
        if(fragment instanceof DialogFragment){
            return;
        }
        ClickTracker.getInstance().onFragmentStopOrViewDestroy(buildFragmentInfo(fragment));
    }

    public static void reportResume(Fragment fragment) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("AndroidXFragmentCollect","onResume: fragment = " + fragment.getClass().getName());
        }

        if(fragment instanceof DialogFragment){
            return;
        }

        ClickTracker.getInstance().onFragmentStart(buildFragmentInfo(fragment));
    }

    public static void reportUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (DataReportInner.getInstance().isDebug()) {
            Logger.e("AndroidXFragmentCollect","setUserVisibleHint: fragment = " + fragment.getClass().getName() + ", isVisible = " + isVisibleToUser);
        }

        if(fragment instanceof DialogFragment){
            return;
        }

        // A false hint is reported exactly like reportPause and a true hint like reportResume, so
        // one fragment can produce several starts or stops from different callbacks.
        if (isVisibleToUser) {
            ClickTracker.getInstance().onFragmentStart(buildFragmentInfo(fragment));
        } else {
            ClickTracker.getInstance().onFragmentStopOrViewDestroy(buildFragmentInfo(fragment));
        }

    }
}
