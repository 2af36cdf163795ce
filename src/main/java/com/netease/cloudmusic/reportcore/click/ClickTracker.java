/*
 * Static hooks funnel into four private steps: start reports a click, finish clears the click
 * guard, bound stores an item's adapter position on its view, and scrolled reports exposure.
 * Fragment callbacks report a page as shown or hidden. The static current view is the guard that
 * every start and finish shares, so a start for the view that is already current is dropped until
 * a finish for that view runs. Each start-style hook should therefore be paired with an end-style
 * hook for the same view.
 */
package com.netease.cloudmusic.reportcore.click;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.datareport.inject.fragment.FragmentInfo;
import com.netease.cloudmusic.reportcore.datareport.DataReport;

/**
 * Hooks that listeners, adapters and fragments call around user actions. A click (or a checked
 * change, a seek, a scroll that stops) is reported for the nearest view that carries report data;
 * a bound item view keeps its adapter position; a shown fragment or activity is a page view. The
 * many names are the forms the callers use for the same hooks.
 */
public class ClickTracker {

    private static final ClickTracker INSTANCE = new ClickTracker();
    /**
     * One slot for the whole process: the view whose click was reported and not yet finished. A
     * start on another view replaces it.
     */
    private static View current;

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    private static void start(View view) {
        // Null is ignored, and so is a repeat start for the current view, so stacked start hooks
        // for one action report one click. Example: start(A), start(A), finish(A), start(A)
        // reports two clicks.
        if (view == null || view == current) {
            return;
        }
        current = view;
        DataReport.getInstance().reportClick(view);
    }

    private static void finish(View view) {
        // Only the current view clears the guard; finishing a different view leaves it set.
        if (view == current) {
            current = null;
        }
    }

    private static void bound(View itemView, int position) {
        // Null views are skipped.
        if (itemView != null) {
            DataReport.getInstance().setPositionValue(itemView, position);
        }
    }

    private static void scrolled(View view) {
        if (view != null) {
            DataReport.getInstance().reportExposure(view);
        }
    }

    /**
     * The start-style aliases from here through trackClick all call start and differ only in name.
     */
    public static void onClickStart(View view) {
        start(view);
    }

    public static void beforeClick(View view) {
        start(view);
    }

    public static void enterClick(View view) {
        start(view);
    }

    public static void trackClickStart(View view) {
        start(view);
    }

    public static void onClickBefore(View view) {
        start(view);
    }

    public static void beginClick(View view) {
        start(view);
    }

    public static void trackStart(View view) {
        start(view);
    }

    public static void trackClickBegin(View view) {
        start(view);
    }

    public static void begin(View view) {
        start(view);
    }

    public static void clickStart(View view) {
        start(view);
    }

    public static void startClick(View view) {
        start(view);
    }

    public static void onClickEnter(View view) {
        start(view);
    }

    public static void onClickBegin(View view) {
        start(view);
    }

    public static void beforeCheckedChanged(View view) {
        start(view);
    }

    public static void traceStart(View view) {
        start(view);
    }

    public static void trackView(View view) {
        start(view);
    }

    public static void beginTrack(View view) {
        start(view);
    }

    public static void trackUnionClick(View view) {
        start(view);
    }

    public static void onStopTrackingTouchBegin(View view) {
        start(view);
    }

    public static void trackBegin(View view) {
        start(view);
    }

    public static void trackClick(View view) {
        start(view);
    }

    /**
     * The end-style aliases from here through onStopTrackingTouchEnd all call finish and should
     * follow the matching start for the same view.
     */
    public static void onClickEnd(View view) {
        finish(view);
    }

    public static void afterClick(View view) {
        finish(view);
    }

    public static void exitClick(View view) {
        finish(view);
    }

    public static void trackClickEnd(View view) {
        finish(view);
    }

    public static void onClickAfter(View view) {
        finish(view);
    }

    public static void endClick(View view) {
        finish(view);
    }

    public static void trackEnd(View view) {
        finish(view);
    }

    public static void end(View view) {
        finish(view);
    }

    public static void clickEnd(View view) {
        finish(view);
    }

    public static void onClickExit(View view) {
        finish(view);
    }

    public static void afterCheckedChanged(View view) {
        finish(view);
    }

    public static void traceEnd(View view) {
        finish(view);
    }

    public static void uncheckView(View view) {
        finish(view);
    }

    public static void endTrack(View view) {
        finish(view);
    }

    public static void trackUnionClickEnd(View view) {
        finish(view);
    }

    public static void onStopTrackingTouchEnd(View view) {
        finish(view);
    }

    /**
     * This method blocks repeated reports for the view until recoverMutiActionForBuryingPoint
     * runs.
     */
    public static void preventMutiActionForBuryingPoint(View view) {
        start(view);
    }

    public static void recoverMutiActionForBuryingPoint(View view) {
        finish(view);
    }

    /**
     * The ViewHolder aliases through onItemBound pass holder.itemView, and a null holder throws
     * NullPointerException. trackExposure only stores the position like the rest and reports no
     * exposure.
     */
    public static void bindViewHolderForBuryingPoint(RecyclerView.ViewHolder holder, int position) {
        bound(holder.itemView, position);
    }

    public static void onViewHolderBound(RecyclerView.ViewHolder holder, int position) {
        bound(holder.itemView, position);
    }

    public static void trackViewHolderBind(RecyclerView.ViewHolder holder, int position) {
        bound(holder.itemView, position);
    }

    public static void trackExposure(RecyclerView.ViewHolder holder, int position) {
        bound(holder.itemView, position);
    }

    public static void onItemBound(RecyclerView.ViewHolder holder, int position) {
        bound(holder.itemView, position);
    }

    /**
     * ListView-style adapter hooks store position on the row view; parent is unused.
     */
    public static void onGetView(int position, View view, ViewGroup parent) {
        bound(view, position);
    }

    public static void onBindItemView(int position, View view, ViewGroup parent) {
        bound(view, position);
    }

    public static void trackCheckedChange(RadioGroup group, int checkedId) {
        // Start and finish run back to back, so each checked change reports one click and leaves
        // no guard set. When no child has checkedId, for example -1 after clearCheck, findViewById
        // returns null and both steps do nothing.
        start(group.findViewById(checkedId));
        finish(group.findViewById(checkedId));
    }

    public static void trackScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_IDLE reports exposure, once the drag or fling has stopped; the other
        // states are ignored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrolled(view);
        }
    }

    public static void trackScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Child i shows item firstVisibleItem + i. With firstVisibleItem 10 and three children,
        // they get 10, 11 and 12. visibleItemCount and totalItemCount are unused.
        for (int i = 0; i < view.getChildCount(); i++) {
            bound(view.getChildAt(i), firstVisibleItem + i);
        }
    }

    public static void onScrollStopped(View view) {
        scrolled(view);
    }

    public static void onNestedScrollStop(View view) {
        scrolled(view);
    }

    public void onFragmentStart(FragmentInfo info) {
        // The fragment's view is the page when it exists; otherwise its activity is used.
        DataReport.getInstance().pageShown(info.getView() != null ? info.getView() : info.getActivity());
    }

    public void onFragmentStopOrViewDestroy(FragmentInfo info) {
        DataReport.getInstance().pageHidden(info.getView() != null ? info.getView() : info.getActivity());
    }

    /**
     * Same as onFragmentStopOrViewDestroy, so a fragment that stops and then destroys its view can
     * call pageHidden twice.
     */
    public void onFragmentDestroyView(FragmentInfo info) {
        DataReport.getInstance().pageHidden(info.getView() != null ? info.getView() : info.getActivity());
    }
}
