/*
 * Postpones adapter work for list views inside a ViewPager while the pager is moving.
 * collectAllAdapters walks the pager's view tree once, registers each PagerListView's adapter, and
 * hands this helper to that list view. When the pager leaves idle, every adapter is marked
 * delayed. When it returns to idle, each adapter runs its stored action and the mark is cleared.
 * Callers ask isNotifyDelayed and store postponed work with setDelayAction.
 */
package com.netease.cloudmusic.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.ViewPager;

import com.netease.cloudmusic.listadapter.BaseListAdapter;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SmoothSwipeHelper implements ViewPager.OnPageChangeListener {
    private static final String TAG = "SmoothSwipeHelper";
    private static final boolean DEBUG = AppUtils.isDebuggable();
    private boolean mHostIsScrolling = false;
    private boolean mHostWasScrolling = false;
    private boolean mIsFirstLoad = true;

    /**
     * Per-adapter state. mInitalCount is only recorded; the delayed flag and the stored action
     * drive the behaviour.
     */
    private class AdapterInfo {
        private int mInitalCount = 0;
        private boolean mNotifyDelayed = false;
        private BaseAdapter mAdapter;
        private Runnable mDelayAction;

        private boolean isNotifyDelayed() {
            return mNotifyDelayed;
        }

        /**
         * The action runs only while the delayed flag is set. Because setDelayAction overwrites
         * it, only the latest action runs, once, and is then cleared.
         */
        private void onScrollFinished() {
            if (mNotifyDelayed) {
                if (mDelayAction != null) {
                    mDelayAction.run();
                    mDelayAction = null;
                }
                mNotifyDelayed = false;
                if (DEBUG) {
                    Log.d(TAG, "Sent onScrollFinished, adapter = " + mAdapter);
                }
            }
        }

        private void onScrollStarted() {
            mInitalCount = mAdapter.getCount();
            mNotifyDelayed = true;
            if (DEBUG) {
                Log.d(TAG, "Sent onScrollStarted, adapter = " + mAdapter + " count = " + mInitalCount);
            }
        }

        private void setDelayAction(Runnable action) {
            mDelayAction = action;
        }

        private AdapterInfo(BaseAdapter adapter) {
            mAdapter = adapter;
        }
    }

    private HashMap<BaseAdapter, AdapterInfo> mAdapters = new HashMap();


    private final ViewPager mHost;

    public SmoothSwipeHelper(ViewPager host) {
        mHost = host;
    }

    /**
     * A PagerListView's own children are not searched. List views without an adapter are skipped
     * and get no helper.
     */
    private void collectAllAdaptersInner(final View view) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)view;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                if (child instanceof PagerListView) {
                    PagerListView pagerListView = (PagerListView)child;
                    BaseListAdapter adapter = pagerListView.getRealAdapter();
                    if (adapter != null) {
                        mAdapters.put(adapter, new AdapterInfo(adapter));
                        pagerListView.setSafeSwipeEnable(this);
                    }
                } else {
                    collectAllAdaptersInner(child);
                }
            }
        }
    }

    private void onScrollFinished() {
        for (Map.Entry<BaseAdapter, AdapterInfo> entry : mAdapters.entrySet()) {
            entry.getValue().onScrollFinished();
        }
    }

    private void onScrollStarted() {
        for (Map.Entry<BaseAdapter, AdapterInfo> entry : mAdapters.entrySet()) {
            entry.getValue().onScrollStarted();
        }
    }

    public int collectAllAdapters() {
        // Only the first call walks the tree; later calls return the stored count, so adapters
        // attached afterwards are never registered.
        if (mIsFirstLoad) {
            collectAllAdaptersInner(mHost);
            if (DEBUG) {
                Set<BaseAdapter> adapters = mAdapters.keySet();
                for (BaseAdapter adapter : adapters) {
                    Log.d(TAG, "Collected adapter = " + adapter);
                }
            }
            mIsFirstLoad = false;
        }
        return mAdapters.size();
    }

    public boolean isNotifyDelayed(BaseAdapter adapter) {
        // Adapters that were never collected report false.
        return (mAdapters.containsKey(adapter)) ? mAdapters.get(adapter).isNotifyDelayed() : false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (DEBUG) {
            Log.d(TAG, "onPageScrollStateChanged, state = " + state);
        }
        // Dragging and settling both count as scrolling, so actions fire only on the edges: going
        // from dragging to settling does nothing, and settling to idle finishes the scroll.
        mHostIsScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
        if (!mHostIsScrolling && mHostWasScrolling) {
            onScrollFinished();
        } else if (mHostIsScrolling && !mHostWasScrolling) {
            onScrollStarted();
        }
        mHostWasScrolling = mHostIsScrolling;
    }

    @Override
    public void onPageSelected(int position) {

    }

    public void setDelayAction(BaseAdapter adapter, Runnable action) {
        // An action for an unregistered adapter is dropped.
        if (mAdapters.containsKey(adapter)) {
            mAdapters.get(adapter).setDelayAction(action);
        }
    }
}
