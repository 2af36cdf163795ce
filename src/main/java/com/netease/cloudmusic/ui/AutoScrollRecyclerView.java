/*
 * Horizontal carousel that moves forward one item every interval and looks endless. setAdapter
 * wraps the caller's adapter in AdapterWrapper, which reports Integer.MAX_VALUE items when the
 * inner adapter has more than one, and binds each position modulo the real count. A CountDownTimer
 * drives scrollToNextPosition; touch pauses it, releasing restarts it, and attach and detach also
 * start and stop it. After a drag, the scroll listener settles the list on the previous item or
 * the next one. Position changes reach OnChangeListener, and the inner adapter if it implements
 * it, always reduced modulo the inner item count.
 */
package com.netease.cloudmusic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.utils.AppUtils;

public class AutoScrollRecyclerView extends RecyclerView {

    /**
     * Milliseconds; used for the first timer, which init starts.
     */
    private static final long DEFAULT_SCROLL_INTERVAL = 5000;

    /**
     * Replaced on every startTimer call, and nulled by stopTimer.
     */
    private CountDownTimer mTimer;
    /**
     * Read only in startTimer, so setStopped takes effect at the next start; a start made while
     * this is true leaves no timer.
     */
    private boolean mStopped = false;
    /**
     * Set by the constructor's startTimer to the default, and reused by onResume and
     * onAttachedToWindow to restart at the same pace.
     */
    private long mScrollInterval;
    private LinearLayoutManager mLayoutManager;
    private OnChangeListener mOnChangeListener;
    /**
     * Item under the user's finger when a drag began; set back to NO_POSITION once the list
     * settles.
     */
    private int mOriginalPosition;

    /**
     * Fires only for whole-set changes that the wrapper forwards, and reports the current real
     * position.
     */
    private AdapterDataObserver mAdapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            int i = getRecentPosition();

            if (mOnChangeListener != null) {
                mOnChangeListener.onChange(i);
            }

            // The cast holds because this observer is only ever registered on an AdapterWrapper.
            if (((AdapterWrapper) getAdapter()).getInnerAdapter() instanceof OnChangeListener) {
                ((OnChangeListener) ((AdapterWrapper) getAdapter()).getInnerAdapter()).onChange(i);
            }

        }
    };

    public AutoScrollRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Takes the first fully visible item, then the first partly visible one, then 0, and reduces
     * it modulo the inner count. Example: raw position 7 with 3 inner items gives 1. With no
     * wrapper, or with an empty inner adapter, the raw value is returned.
     */
    private int getRecentPosition() {
        int i = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (i == RecyclerView.NO_POSITION) {
            i = mLayoutManager.findFirstVisibleItemPosition();
        }

        if (i == RecyclerView.NO_POSITION) {
            i = 0;
        }

        if (!(getAdapter() instanceof AdapterWrapper)) {
            return i;
        }

        int count = ((AdapterWrapper) getAdapter()).getInnerAdapter().getItemCount();

        if (count == 0) {
            return i;
        }

        i = i % count;
        return i;
    }

    private void init(Context context) {
        // Created here because setLayoutManager is overridden to throw, so the super call is the
        // only way to install it.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager.setInitialPrefetchItemCount(1);
        super.setLayoutManager(mLayoutManager);

        // Runs during construction, so a timer exists before the view is attached.
        startTimer(DEFAULT_SCROLL_INTERVAL);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mLayoutManager == null) {
                    return;
                }

                switch (newState) {
                    case SCROLL_STATE_DRAGGING:
                        // Records where the drag started, so the idle case can decide which way to
                        // settle.
                        mOriginalPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (mOriginalPosition == NO_POSITION) {
                            mOriginalPosition = mLayoutManager.findFirstVisibleItemPosition();
                        }
                        break;
                    case SCROLL_STATE_IDLE:
                        // A drag that ended left of its start settles on the item now first
                        // visible. Any other drag goes to start+1. Example: start 10 and first
                        // visible 9 goes to 9; first visible 10 or 12 goes to 11.
                        if (mOriginalPosition != NO_POSITION) {
                            int position = mLayoutManager.findFirstVisibleItemPosition();
                            if (position < mOriginalPosition) {
                                smoothScrollToPosition(position);
                            } else {
                                smoothScrollToPosition(mOriginalPosition + 1);
                            }
                        }
                        mOriginalPosition = NO_POSITION;
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Moves to the first fully visible item plus one, or else the first visible item plus one;
     * with nothing visible it does nothing. Example: 4 visible scrolls to 5.
     */
    private void scrollToNextPosition() {
        int firstPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstPosition == NO_POSITION) {
            firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        }
        if (firstPosition == NO_POSITION) {
            return;
        }
        smoothScrollToPosition(firstPosition + 1);
    }

    @UiThread
    private void startTimer(long interval) {
        // Cancelling first keeps at most one timer ticking.
        stopTimer();
        // While stopped, the interval is not stored and no timer is made.
        if (mStopped) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            return;
        }
        mScrollInterval = interval;
        // A Long.MAX_VALUE duration means the countdown never effectively ends; only the ticks
        // matter, one every interval.
        mTimer = new CountDownTimer(Long.MAX_VALUE, interval) {
            // CountDownTimer delivers a tick right after start, so the first tick is dropped; the
            // first scroll comes one full interval later.
            private boolean mSkip = true;

            @Override
            public void onTick(long millisUntilFinished) {
                if (mSkip) {
                    mSkip = false;
                    return;
                }
                scrollToNextPosition();
            }

            @Override
            public void onFinish() {

            }
        };
        mTimer.start();
    }

    @UiThread
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts at the last interval; a stopped flag still wins.
        startTimer(mScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    /**
     * Also used by onTouchEvent; hosts call it from their own lifecycle.
     */
    public void onPause() {
        stopTimer();
    }

    public void onResume() {
        startTimer(mScrollInterval);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // A press halts auto-scroll, and release or cancel restarts the timer, so the next auto
        // step waits a full interval after the finger lifts.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onResume();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the old wrapper from this view and from its inner adapter, so the old data no
        // longer drives callbacks.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mAdapterDataObserver);
            if (old instanceof AdapterWrapper) {
                ((AdapterWrapper) old).release();
            }
        }

        // Every adapter is wrapped, so getAdapter always returns an AdapterWrapper afterwards.
        Adapter<ViewHolder> wrapper = new AdapterWrapper(adapter);
        wrapper.registerAdapterDataObserver(mAdapterDataObserver);
        super.setAdapter(wrapper);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The horizontal manager built in init is fixed, since all position math relies on it.
        throw new RuntimeException("Can't set layout manger for AutoScrollRecyclerView");
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    /**
     * Restarts the timer at once with the new period.
     */
    public void setScrollInterval(long interval) {
        startTimer(interval);
    }

    public void setStopped(boolean stopped) {
        mStopped = stopped;
    }

    /**
     * Starts the scroll, then reports the target modulo the inner count at that moment, not when
     * the scroll ends. Example: target 11 with 4 items reports 3. If the listener's hasPageVisible
     * returns false, both the listener and the inner adapter callbacks are skipped.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);

        if (!(getAdapter() instanceof AdapterWrapper)) {
            return;
        }

        int count = ((AdapterWrapper) getAdapter()).getInnerAdapter().getItemCount();

        if (count == 0) {
            return;
        }

        if (mOnChangeListener != null) {
            if (!mOnChangeListener.hasPageVisible()) {
                return;
            }

            mOnChangeListener.onChange(position % count);
        }

        if (((AdapterWrapper) getAdapter()).getInnerAdapter() instanceof OnChangeListener) {
            ((OnChangeListener) ((AdapterWrapper) getAdapter()).getInnerAdapter()).onChange(position % count);
        }


    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false means no fling starts, so a drag ends with the idle-state settle
        // instead.
        return false;
    }

    /**
     * A nested inner adapter may implement this too, and then receives the same positions.
     */
    public interface OnChangeListener {
        /**
         * Return false to skip the change callbacks after a smooth scroll.
         */
        boolean hasPageVisible();

        void onChange(int position);
    }

    /**
     * Magic adapter wrapper to make the AutoScrollRecyclerView can scroll forever;
     */
    private static class AdapterWrapper extends Adapter<ViewHolder> {

        /**
         * The caller's adapter, which holds the real items.
         */
        private Adapter mInnerAdapter;
        /**
         * Kept so release can unregister exactly this observer.
         */
        private AdapterDataObserver mInnerObserver;

        AdapterWrapper(Adapter adapter) {
            mInnerAdapter = adapter;
            // Whole-set changes become notifyDataSetChanged on the wrapper, which reaches
            // mAdapterDataObserver.
            mInnerAdapter.registerAdapterDataObserver(mInnerObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Range notifications are not translated to wrapped positions: debuggable
                    // builds throw, other builds ignore them. Inner adapters must therefore signal
                    // changes with notifyDataSetChanged.
                    if (AppUtils.isDebuggable()) {
                        throw new RuntimeException("onItemRangeChanged not implemented.");
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (AppUtils.isDebuggable()) {
                        throw new RuntimeException("onItemRangeInserted not implemented.");
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (AppUtils.isDebuggable()) {
                        throw new RuntimeException("onItemRangeRemoved not implemented.");
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    if (AppUtils.isDebuggable()) {
                        throw new RuntimeException("onItemRangeMoved not implemented.");
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    if (AppUtils.isDebuggable()) {
                        throw new RuntimeException("onItemRangeChanged not implemented.");
                    }
                }
            });
        }

        public Adapter getInnerAdapter() {
            return mInnerAdapter;
        }

        /**
         * Must run before a wrapper is dropped, or the inner adapter keeps calling into it.
         */
        private void release() {
            mInnerAdapter.unregisterAdapterDataObserver(mInnerObserver);
        }

        @Override
        public int getItemCount() {
            // Zero or one item is reported as is, so a single item does not loop; two or more give
            // Integer.MAX_VALUE virtual positions.
            if (mInnerAdapter.getItemCount() <= 1) {
                return mInnerAdapter.getItemCount();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Maps a virtual position onto a real one. Example: position 1000000 with 3 items
            // binds item 1. With 0 items nothing is bound, but exposure is still tracked with the
            // raw position.
            int count = mInnerAdapter.getItemCount();
            if (count != 0) {
                mInnerAdapter.onBindViewHolder(holder, position % count);
            }
            ClickTracker.trackExposure(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so viewType is the adapter default of 0.
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
