/*
 * Loads pages of items through a DataLoader run by a LoadingTask, appends each page to a
 * BaseListAdapter, and asks for the next page when scrolling stops near the end of the list. The
 * fields isFirstLoad and noMoreData carry state across calls. The first load may show a loading
 * state in the empty toast or a progress dialog, and it replaces any stale rows. Later loads show
 * a footer row, and while that footer is visible no other page load can start. Callers set the
 * DataLoader and add the loading footer and the empty toast before setAdapter, because after that
 * addLoadingFooter does nothing and addEmptyToast throws. The view also reserves space for a mini
 * player bar with a trailing footer stub, fans scroll events out to chained listeners, and catches
 * exceptions thrown during touch handling and layout.
 */
package com.netease.cloudmusic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.framework.list.BaseListView;
import com.netease.cloudmusic.common.framework2.base.ObservableLiveData;
import com.netease.cloudmusic.commoninterface.MusicPlayPageListener;
import com.netease.cloudmusic.commoninterface.WatchMiniPlayBarListener;
import com.netease.cloudmusic.listadapter.BaseListAdapter;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.resources2.DialogStringRes;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.resources2.Ids;
import com.netease.cloudmusic.resources2.LayoutIds;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.utils.AdImpressUtils;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.KeyboardUtils;
import com.netease.cloudmusic.utils.ReflectUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PagerListView<T> extends BaseListView implements AbsListView.OnScrollListener, ThemeResetListener, NeteaseSwipeToRefresh.ScrollToTopList, WatchMiniPlayBarListener {
    /**
     * True until a page has been applied. It selects the first-load behaviour in load, doError and
     * the post-execute step, and clearState and setFirstLoad set it back to true.
     */
    private boolean isFirstLoad = true;
    /**
     * Whether a first load shows a loading indicator. load(boolean) sets it, and it stays in
     * effect for later calls.
     */
    private boolean ifDisplayLoadingDialog = true;
    private EmptyContentToast emptyToast;
    /**
     * The current load task, replaced on each load. Callbacks that read this field may therefore
     * see a newer task than the one running them.
     */
    private PagerListView<T>.LoadTaskAware loadTaskAware;
    private DataLoader<T> dataLoader;
    private Fragment fragment;
    /**
     * Footer row inflated by addLoadingFooter. While it is visible a page load is in progress, and
     * a large negative top padding collapses it once no more data remains.
     */
    private View loadingView;
    /**
     * Listener supplied by callers. The view registers itself with the superclass as the real
     * scroll listener and forwards events to this one.
     */
    private OnScrollListener mOnScrollListener;
    /**
     * Set once the mini player stub footer has been added; after that addFooterView throws.
     */
    private boolean hadAddFooterViewForMinPlayerBar = false;
    private boolean needMiniPlayerStub = true;
    private View miniPlayerBarStub;
    private OnMiniBarChangeListener onMiniBarChangeListener;
    /**
     * When non-null, the first load waits for this to emit before it runs the task.
     */
    private ObservableLiveData<Pair<Boolean, Throwable>> mPrepareLiveData;
    private boolean needThemeShadow = false;
    private ThemeResetter mThemeResetter = new ThemeResetter(this);
    private SmoothSwipeHelper mSwipeHelper;
    /**
     * The caller's scroll bar choice. The enable and disable helpers toggle the bar only while
     * this is true.
     */
    private boolean mScrollBarEnabled = true;
    private boolean enableAutoHideKeyboard;
    private boolean mNeedDivider = false;
    /**
     * Set when the data source is exhausted. While it is true, load returns at once and the footer
     * is collapsed after each load.
     */
    private boolean noMoreData = false;
    /**
     * Context given to the constructor. It is checked for MusicPlayPageListener and used to build
     * the stub footer.
     */
    private Context context;
    private boolean needProcessErrorEmpty = true;
    private OnCancelListener onCancelListener;

    /**
     * Told whether the stub now has height, so views beside the list can shift their bottom margin
     * with it.
     */
    public interface OnMiniBarChangeListener {
        void onMiniBarChange(boolean isStubAppear);
    }

    public interface OnCancelListener {
        public void onLoadCancel();
    }

    public void setLoadPrepareLiveData(ObservableLiveData mLoadPrepareLiveData) {

    }

    public void setOnMiniBarChangeListener(final OnMiniBarChangeListener onMiniBarChangeListener) {
        this.onMiniBarChangeListener = onMiniBarChangeListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Returns a listener that sets the given params' bottom margin to the stub's height, or to 0
     * when the stub is hidden, and reapplies the params to the sidebar.
     */
    public OnMiniBarChangeListener getDefaultOnMiniBarChangeListener(final RelativeLayout.LayoutParams layout, final IndexBar sidebar) {
        return new OnMiniBarChangeListener() {
            @Override
            public void onMiniBarChange(boolean isStubAppear) {
                // This runs after showMiniPlayerBarStub has replaced the stub's params, so
                // getMiniPlayerBarStubHeight already returns the new height.
                layout.setMargins(layout.leftMargin, layout.topMargin, layout.rightMargin, isStubAppear ? getMiniPlayerBarStubHeight() : 0);
                sidebar.setLayoutParams(layout);
            }
        };
    }

    /**
     * Records whether first loads show a loading indicator, then starts the load.
     */
    public void load(boolean displayLoadingDialog) {
        ifDisplayLoadingDialog = displayLoadingDialog;
        load();
    }

    public void setScrollBarEnabled(boolean enable) {
        mScrollBarEnabled = enable;
        setVerticalScrollBarEnabled(enable);
    }

    /**
     * Cancels with interruption allowed. The task's realOnCancelled then notifies
     * onCancelListener.
     */
    public void cancelLoadingTask() {
        if (loadTaskAware != null) {
            loadTaskAware.cancel(true);
        }
    }

    /**
     * Empties the adapter, stops any load, jumps to the first row and restores first-load state,
     * so the next load starts from scratch.
     */
    @Override
    public void reset() {
        if (getRealAdapter() != null) {
            getRealAdapter().setList(new ArrayList<T>());
        }
        cancelLoadingTask();
        setSelection(0);
        clearState();
    }

    /**
     * Does the same as reset but keeps the current scroll position.
     */
    public void resetWithoutSetSelection() {
        if (getRealAdapter() != null) {
            getRealAdapter().setList(new ArrayList<T>());
        }
        cancelLoadingTask();
        clearState();
    }

    /**
     * Reopens paging, hides the empty toast and hides the footer without collapsing it.
     */
    public void clearState() {
        noMoreData = false;
        isFirstLoad = true;
        hideEmptyToast();
        unDisplayListViewFooter(false);
    }

    public void load() {
        // Once the data source has reported no more data, nothing is loaded.
        if (noMoreData) {
            return;
        }
        // For later pages a visible footer means a page is already loading, so the call is
        // dropped. ifViewFooterDisplayed also returns true when there are no footers at all, so
        // loading past the first page needs the loading footer.
        if (!isFirstLoad) {
            if (ifViewFooterDisplayed()) {
                return;
            } else {
                displayListViewFooter();
            }
        }

        // Only one task runs at a time, so the previous one is cancelled before a new one is
        // built.
        cancelLoadingTask();
        // With an empty toast, the loading state appears inside the toast, and only when the
        // adapter has no rows. Without a toast, the task gets a progress message resource instead.
        if (ifDisplayLoadingDialog && isFirstLoad) {
            if (null != emptyToast) {
                loadTaskAware = new LoadTaskAware(getContext());
                if (this.getRealAdapter() != null && this.getRealAdapter().isEmpty()) {
                    emptyToast.showLoading();
                }
            } else {
                loadTaskAware = new LoadTaskAware(getContext(), DialogStringRes.loadingMessage);
            }
        } else {
            loadTaskAware = new LoadTaskAware(getContext());
        }

        // on the first load, wait until the prepare step reports success before loading
        if (mPrepareLiveData != null && isFirstLoad) {
            // The context must be a LifecycleOwner here. On success, a fresh task with no progress
            // message replaces the one built above and runs. On failure, the Throwable goes to
            // doError.
            mPrepareLiveData.observe((LifecycleOwner) getContext(), new Observer<Pair<Boolean, Throwable>>() {
                @Override
                public void onChanged(Pair<Boolean, Throwable> booleanPair) {
                    if (booleanPair.first) {
                        cancelLoadingTask();
                        loadTaskAware = new LoadTaskAware(getContext());
                        loadTaskAware.doExecute();
                    } else {
                        doError(booleanPair.second);
                    }
                }
            });
        } else {
            loadTaskAware.doExecute();
        }
    }

    /**
     * Shows the empty toast only for a failed first load into an empty adapter, and only while
     * error processing is enabled. It then reports the failure and hides the footer, which is
     * collapsed if noMoreData is set.
     */
    private void doError(Throwable throwable) {
        if (isNeedProcessErrorEmpty() && emptyToast != null && isFirstLoad && getRealAdapter() != null && getRealAdapter().isEmpty()) {
            emptyToast.showEmptyToast();
        }
        if (dataLoader != null) {
            dataLoader.onLoadFail(throwable);
            unDisplayListViewFooter(noMoreData);
        }
    }

    /**
     * Task that runs dataLoader.loadListData and feeds the result back into the adapter. Both
     * constructors bind it to the fragment passed to setDataLoader.
     */
    private class LoadTaskAware extends LoadingTask<Void, Void, List<T>> {

        public LoadTaskAware(Context ctx, int progressResId) {
            super(ctx, progressResId);
            setFragment(PagerListView.this.fragment);
        }

        public LoadTaskAware(Context ctx) {
            super(ctx);
            setFragment(PagerListView.this.fragment);
        }

        private void realOnPostExecuteInner(final BaseListAdapter<T> adapter, final List<T> result) {
            if (adapter != null) {
                // On the first load, leftover rows are cleared so the page replaces them; later
                // pages are appended after the existing rows.
                if (isFirstLoad && !adapter.isEmpty()) {
                    adapter.clear();
                }

                if (result != null) {
                    adapter.appendData(result);
                }
            }
            if (emptyToast != null) {
                emptyToast.hide();
            }

            disableVerticalScrollBar();
            // Exceptions from the success callback are printed rather than thrown, so the state
            // updates below still run.
            try {
                dataLoader.onLoadSuccess(PagerListView.this, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // isFirstLoad is cleared only after onLoadSuccess, so the callback still sees
            // isFirstLoad() as true for the first page. noMoreData is read after the callback, so
            // a setNoMoreData call made inside it collapses the footer straight away.
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            unDisplayListViewFooter(noMoreData);
        }

        @Override
        protected void onError(Throwable e) {
            super.onError(e);
            doError(e);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void realOnCancelled() {
            super.realOnCancelled();
            if (onCancelListener != null) {
                onCancelListener.onLoadCancel();
            }
            if (loadTaskAware != null && loadTaskAware.getStatus() == Status.FINISHED) {
                if (emptyToast != null && isFirstLoad) {
                    emptyToast.showEmptyToast();
                }
            }
        }

        @Override
        protected List<T> realDoInBackground(Void... units) throws IOException, JSONException {
            return dataLoader.loadListData();
        }

        @Override
        public void realOnPostExecute(final List<T> result) {
            final BaseListAdapter<T> adapter = getRealAdapter();
            if (result != null && result.size() != 0 && mSwipeHelper != null && mSwipeHelper.isNotifyDelayed(adapter)) {
                mSwipeHelper.setDelayAction(adapter, new Runnable() {
                    @Override
                    public void run() {
                        realOnPostExecuteInner(adapter, result);
                    }
                });
            } else {
                realOnPostExecuteInner(adapter, result);
            }
        }
    }

    @Override
    public BaseListAdapter<T> getRealAdapter() {
        ListAdapter adapter = super.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BaseListAdapter<T>) adapter;
    }

    @Override
    public void disableVerticalScrollBar() {
        if (mScrollBarEnabled) {
            setVerticalScrollBarEnabled(false);
        }
    }

    private void enableVerticalScrollBar() {
        if (mScrollBarEnabled) {
            setVerticalScrollBarEnabled(true);
        }
    }

    /**
     * True when the loading footer is missing or visible, and also when the list has no footers.
     */
    private boolean ifViewFooterDisplayed() {
        return getFooterViewsCount() > 0 ? loadingView == null || loadingView.getVisibility() == View.VISIBLE : true;
    }

    /**
     * Also restores the zero top padding that a collapsing unDisplayListViewFooter call may have
     * set.
     */
    public void displayListViewFooter() {
        if (getFooterViewsCount() > 0 && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setPadding(loadingView.getPaddingLeft(), 0, loadingView.getPaddingRight(), loadingView.getPaddingBottom());
            setFooterDividersEnabled(true);
        }
    }

    /**
     * Hides the footer and turns off footer dividers; dividers are turned off even when no footer
     * exists. ifConsumedToRemove means no more pages will come.
     */
    public void unDisplayListViewFooter(boolean ifConsumedToRemove) {
        if (getFooterViewsCount() > 0) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                if (ifConsumedToRemove) {
                    // push the footer out of sight with a negative top padding
                    loadingView.setPadding(loadingView.getPaddingLeft(), -500, loadingView.getPaddingRight(), loadingView.getPaddingBottom());
                }
            }
        }
        setFooterDividersEnabled(false);
    }

    /**
     * Adds the loading footer once, and only before an adapter is set; the footer starts hidden.
     */
    public void addLoadingFooter() {
        if (getRealAdapter() != null) {
            return;
        }
        if (loadingView != null && getFooterViewsCount() > 0) {
            return;
        }
        loadingView = LayoutInflater.from(getContext()).inflate(LayoutIds.loadingFooter, null);
        addFooterView(loadingView);
        unDisplayListViewFooter(false);
    }

    /**
     * Must be called before setAdapter and only once; otherwise it throws.
     */
    public void addEmptyToast() {
        if (getRealAdapter() == null && emptyToast == null) {
            addFooterView(emptyToast = new EmptyContentToast(getContext()));
        } else {
            throw new RuntimeException("can't add EmptyContentToast after setAdapter or EmptyContentToast is exist");
        }
    }


    @Override
    public void showEmptyToast() {
        showEmptyToast(false);
    }

    /**
     * Resource ids of 0 or below are ignored.
     */
    public void showEmptyToast(int toastResId) {
        if (toastResId <= 0) {
            return;
        }
        showEmptyToast(getResources().getString(toastResId));
    }

    public void showEmptyToast(String toastStr) {
        showEmptyToast(toastStr, false);
    }

    @Override
    public void showEmptyToast(int toastResId, boolean disableClick) {
        if (toastResId <= 0) {
            return;
        }
        showEmptyToast(getResources().getString(toastResId), disableClick);
    }

    public void showEmptyToast(String toastStr, boolean disableClick) {
        if (emptyToast != null) {
            emptyToast.setText(toastStr);
        }
        showEmptyToast(disableClick);
    }

    /**
     * The Spannable text gets a link movement method so its spans respond to touch, plus a line
     * spacing multiplier of 1.4.
     */
    public void showEmptyToast(Spannable toast, boolean disableClick) {
        if (emptyToast != null) {
            emptyToast.getTextView().setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            emptyToast.getTextView().setLineSpacing(0.0f, 1.4f);
            emptyToast.setText(toast);
        }
        showEmptyToast(disableClick);
    }

    /**
     * Passing false leaves the toast's click state as it was; this method never re-enables clicks.
     */
    public void showEmptyToast(boolean disableClick) {
        if (emptyToast != null) {
            emptyToast.show();
            if (disableClick) {
                emptyToast.disableClick();
            }
        }
    }

    public EmptyContentToast getEmptyToast() {
        return emptyToast;
    }

    @Override
    public void hideEmptyToast() {
        if (emptyToast != null) {
            emptyToast.hide();
        }
    }

    @Override
    public void setNoMoreData() {
        this.noMoreData = true;
    }

    /**
     * The parameter is inverted: true means more data exists, so setIfHasMoreData(true) clears
     * noMoreData.
     */
    public void setIfHasMoreData(boolean noMoreData) {
        this.noMoreData = !noMoreData;
    }

    public void setHasMoreData() {
        this.noMoreData = false;
    }

    public boolean hasMoreData() {
        return !noMoreData;
    }

    @Override
    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    @Override
    public void setNotFirstLoad() {
        this.isFirstLoad = false;
    }

    public void setFirstLoad() {
        this.isFirstLoad = true;
    }

    /**
     * Stops any fling first and jumps 100 ms later, so the fling cannot move the list after the
     * selection.
     */
    public void setListViewToPosition(final int position) {
        interruptFling();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setSelection(position);
            }
        }, 100);
    }

    /**
     * Stops any fling first and starts the smooth scroll 100 ms later.
     */
    public void setListViewSmoothToPosition(final int position) {
        interruptFling();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                smoothScrollToPosition(position);

            }
        }, 100);
    }

    public void setListViewToTop() {
        setListViewToPosition(0);
    }

    public void setListViewSmoothToTop() {
        setListViewSmoothToPosition(0);
    }

    /**
     * Detaches the loading footer from the list, but loadingView still holds the view.
     */
    public void removeListViewFooter() {
        if (getFooterViewsCount() > 0) {
            if (loadingView != null) {
                removeFooterView(loadingView);
            }
        }
    }

    public PagerListView(Context context) {
        this(context, null);
    }

    /**
     * Registers itself through super.setOnScrollListener, so the overridden setter below cannot
     * replace the paging listener. It also removes dividers, makes the selector and cache hint
     * transparent, and tints the edge glow with the theme color.
     */
    public PagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        this.context = context;
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        ThemeHelper.setEdgeGlowColor(this, ThemeManager.getInstance().getThemeColor());
    }

    /**
     * Stores the caller's listener; the listener registered with the framework stays this view.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * A second listener is combined with the existing one in an OnScrollWrapListener, one level
     * deeper for each listener added. Events reach the older listener first.
     */
    public void addScrollListener(OnScrollListener listener) {
        if (mOnScrollListener != null && listener != null) {
            mOnScrollListener = new OnScrollWrapListener(listener, mOnScrollListener);
        } else {
            mOnScrollListener = listener;
        }

    }

    /**
     * Searches nested wrappers for the listener and clears its slot; the wrappers themselves stay
     * in place.
     */
    public void clearScrollListener(OnScrollListener listener) {
        if (mOnScrollListener instanceof OnScrollWrapListener) {
            ((OnScrollWrapListener) mOnScrollListener).remove(listener);
        } else if (mOnScrollListener == listener) {
            mOnScrollListener = null;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        enableVerticalScrollBar();
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            disableVerticalScrollBar();
            if (view.getCount() - view.getFirstVisiblePosition() - view.getChildCount() <= 2 && !isLoading()) {
                // The inherited listListener takes precedence over load and is skipped once
                // noMoreData is set. Without it, load runs only if an adapter is set.
                if (listListener != null) {
                    if (!noMoreData) {
                        listListener.onTrigger();
                    }
                } else if (this.getAdapter() != null) {
                    load();
                }
            }
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        ClickTracker.trackScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        ClickTracker.trackScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers this view as a mini player bar watcher when the context supports it, then
        // applies any theme change that happened while the view was detached.
        super.onAttachedToWindow();
        if (context instanceof MusicPlayPageListener) {
            ((MusicPlayPageListener) context).registerWatchMiniPlayBarListener(this);
        }
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the empty toast's flipper, cancels any running load and unregisters the watcher.
        super.onDetachedFromWindow();
        if (emptyToast != null) {
            emptyToast.getViewFlipper().onDetachedFromWindow();
        }
        cancelLoadingTask();
        if (context instanceof MusicPlayPageListener) {
            ((MusicPlayPageListener) context).unRegisterWatchMiniPlayerBarListener(this);
        }
    }

    public View getLoadingFooter() {
        return loadingView;
    }

    public void setDataLoader(DataLoader<T> dataLoader) {
        this.dataLoader = dataLoader;
    }

    /**
     * The fragment is handed to each new LoadTaskAware through setFragment.
     */
    public void setDataLoader(Fragment fragment, DataLoader<T> dataLoader) {
        this.fragment = fragment;
        this.dataLoader = dataLoader;
    }

    /**
     * loadListData is called from the task's realDoInBackground. onLoadSuccess runs after the page
     * is appended, and onLoadFail runs from doError.
     */
    public interface DataLoader<T> {
        public List<T> loadListData() throws IOException, JSONException;

        public void onLoadFail(Throwable e);

        public void onLoadSuccess(PagerListView<T> listView, List<T> data);
    }

    /**
     * Starts the scroll, then a one-shot listener repeats the same scroll when the list next goes
     * idle and removes itself.
     */
    public void smoothScrollToPositionFromTopWithBugWorkAround(final int position, final int offset, final int duration) {
        smoothScrollToPositionFromTop(position, offset, duration);
        addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    clearScrollListener(this);
                    smoothScrollToPositionFromTop(position, offset, duration);
                }
                ClickTracker.trackScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ClickTracker.trackScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        if (hadAddFooterViewForMinPlayerBar) {
            throw new RuntimeException("can't add footerView after minPlayerBarStub was added");
        }
        super.addFooterView(v, data, isSelectable);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!hadAddFooterViewForMinPlayerBar && context instanceof MusicPlayPageListener && needMiniPlayerStub) {
            miniPlayerBarStub = new View(context);
            miniPlayerBarStub.setClickable(true);
            addFooterView(miniPlayerBarStub);
            hadAddFooterViewForMinPlayerBar = true;
        }
        super.setAdapter(adapter);
    }

    public void setNeedMiniPlayerStub(boolean need) {
        this.needMiniPlayerStub = need;
    }

    @Override
    public void showMiniPlayerBarStub(boolean isShow) {
        showMiniPlayerBarStub(isShow, ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(DimenRes2.miniPlayerBarHeight));
    }

    /**
     * With no stub, nothing happens and the listener is not called. The height is stubHeight when
     * shown and 0 when hidden. Layout params are replaced only when the height changes, but the
     * listener is told on every call.
     */
    public void showMiniPlayerBarStub(boolean isShow, int stubHeight) {
        if (miniPlayerBarStub != null) {
            int height = isShow ? stubHeight : 0;
            if (miniPlayerBarStub.getLayoutParams() == null || miniPlayerBarStub.getLayoutParams().height != height) {
                miniPlayerBarStub.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            if (onMiniBarChangeListener != null) {
                onMiniBarChangeListener.onMiniBarChange(isShow);
            }
        }
    }

    public int getMiniPlayerBarStubHeight() {
        if (miniPlayerBarStub != null && miniPlayerBarStub.getLayoutParams() != null) {
            return miniPlayerBarStub.getLayoutParams().height;
        }
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableAutoHideKeyboard && ev.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = getContext();
            if (!(context instanceof Activity) && context instanceof ContextThemeWrapper) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                KeyboardUtils.hideKeyboard((Activity) context);
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
        }
        return false;
    }

    @Override
    public void onThemeReset() {
        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }
        ThemeHelper.setEdgeGlowColor(this, ThemeManager.getInstance().getThemeColor());

        if (!DeviceUtils.isNougatOrLater()) {
            ArrayList<ListView.FixedViewInfo> mHeaderViewInfos = (ArrayList<ListView.FixedViewInfo>) ReflectUtils.getField(ListView.class, this, "mHeaderViewInfos");
            ArrayList<ListView.FixedViewInfo> mFooterViewInfos = (ArrayList<ListView.FixedViewInfo>) ReflectUtils.getField(ListView.class, this, "mFooterViewInfos");
            if (mHeaderViewInfos != null) {
                for (ListView.FixedViewInfo fixedViewInfo : mHeaderViewInfos) {
                    AdImpressUtils.resetThemeViews(fixedViewInfo.view);
                }
            }
            if (mFooterViewInfos != null) {
                for (ListView.FixedViewInfo fixedViewInfo : mFooterViewInfos) {
                    AdImpressUtils.resetThemeViews(fixedViewInfo.view);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Throwable e) {
            if (DebugUtils.isDebuggable()) {
                throw new RuntimeException(e);
            } else {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Throwable e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            Context toCheck = context;
            if (context instanceof ContextThemeWrapper) {
                toCheck = ((ContextThemeWrapper) context).getBaseContext();
            }
            if (DebugUtils.isDebuggable()) {
                throw new RuntimeException(sw.toString() + "," + toCheck + "," + getRealAdapter() + "," + context);
            }
        }
    }

    /**
     * Adds a blank footer measureHeight pixels tall. It goes through addFooterView, so it throws
     * once the stub exists.
     */
    public void addIncreaseHeightFootView(Context context, int measureHeight) {
        View footView = new View(context);
        if (footView.getLayoutParams() == null || footView.getLayoutParams().height != measureHeight) {
            footView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, measureHeight));
        }
        addFooterView(footView);
    }

    /**
     * Counts only RUNNING tasks. A task built but still waiting on mPrepareLiveData is PENDING, so
     * it is not counted.
     */
    public boolean isLoading() {
        return loadTaskAware != null && loadTaskAware.getStatus() == AsyncTask.Status.RUNNING;
    }

    public void setSafeSwipeEnable(SmoothSwipeHelper helper) {
        mSwipeHelper = helper;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!needThemeShadow) {
            return;
        }
        ThemeManager mgr = ThemeManager.getInstance();
        Drawable bg = null;
        if (mgr.isNightTheme()) {
            bg = DebugUtils.getDrawable(DrawableRes2.nightThemeShadow);
        } else if (mgr.isWhiteTheme()) {
            bg = DebugUtils.getDrawable(DrawableRes2.whiteThemeShadow);
        }
        if (bg != null) {
            bg.setBounds(0, 0, getWidth(), bg.getIntrinsicHeight());
            canvas.translate(0, 0);
            bg.draw(canvas);
        }
    }

    @Override
    public void scrollToTopOnReselect() {
        if (getFirstVisiblePosition() > 6) {
            interruptFling();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelection(3);
                }
            }, 10);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(0);
                }
            }, 20);
        } else {
            setListViewSmoothToTop();
        }
    }

    /**
     * Dispatches a synthetic DOWN and then a CANCEL at (0,0) to stop a fling. Both pass through
     * dispatchTouchEvent, so the keyboard is also hidden when auto-hide is enabled.
     */
    public void interruptFling() {
        dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),
                System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),
                System.currentTimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    public void smoothToTop() {
        smoothScrollToPosition(0);
    }

    /**
     * Lands two rows above the target, then glides to it. For realPosition 10, row 8 is selected
     * after 5 ms and a 66 ms scroll to 10 starts at 20 ms. For realPosition 1, topPosition is -1,
     * so row 1 is simply selected after 20 ms.
     */
    public void smoothToPosition(final int realPosition) {
        interruptFling();
        final int topPosition = realPosition - 2;
        if (topPosition < 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelection(realPosition);
                }
            }, 20);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelection(topPosition);
                }
            }, 5);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPositionFromTop(realPosition, 0, 66);
                }
            }, 20);
        }
    }

    @Override
    public void setDivider(@Nullable Drawable divider) {
        super.setDivider(mNeedDivider ? divider : null);
    }

    public void setNeedDivider(boolean need) {
        mNeedDivider = need;
    }

    @Override
    public void setEmptyToastListener(OnClickListener onClickListener) {
        if (null == emptyToast) {
            addEmptyToast();
        }
        emptyToast.enableLoadFailRetry(onClickListener);
    }

    public void setEnableAutoHideKeyboard(boolean enableAutoHideKeyboard) {
        this.enableAutoHideKeyboard = enableAutoHideKeyboard;
    }

    @Override
    public void showEmptyToast(final CharSequence toast, final boolean disableClick) {
        this.showEmptyToast(toast.toString(), disableClick);
    }

    public boolean isNeedProcessErrorEmpty() {
        return needProcessErrorEmpty;
    }

    public void setNeedProcessErrorEmpty(boolean needProcessErrorEmpty) {
        this.needProcessErrorEmpty = needProcessErrorEmpty;
    }

    /**
     * Does nothing until addLoadingFooter has inflated the footer.
     */
    public void setLoadingFooterTextColor(int textColor){
        if(loadingView != null) {
            ((TextView) loadingView.findViewById(Ids.loadingFooterText)).setTextColor(textColor);
        }
    }

    /**
     * One node in a chain of scroll listeners; either slot may hold another wrapper or be cleared
     * to null.
     */
    private static class OnScrollWrapListener implements OnScrollListener {

        private OnScrollListener mNewOnScrollListener;
        private OnScrollListener mOldOnScrollListener;

        OnScrollWrapListener(OnScrollListener newScrollListener, OnScrollListener oldScrollListener) {
            mNewOnScrollListener = newScrollListener;
            mOldOnScrollListener = oldScrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOldOnScrollListener != null) {
                mOldOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            if (mNewOnScrollListener != null) {
                mNewOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            ClickTracker.trackScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOldOnScrollListener != null) {
                mOldOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (mNewOnScrollListener != null) {
                mNewOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            ClickTracker.trackScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        /**
         * Clears whichever slot holds the listener, checking the older slot first. Only when
         * neither slot matches does it recurse into nested wrappers.
         */
        public void remove(OnScrollListener listener) {
            if (listener == mOldOnScrollListener) {
                mOldOnScrollListener = null;
            } else if (listener == mNewOnScrollListener) {
                mNewOnScrollListener = null;
            } else {
                if (mOldOnScrollListener instanceof OnScrollWrapListener) {
                    ((OnScrollWrapListener) mOldOnScrollListener).remove(listener);
                }
                if (mNewOnScrollListener instanceof OnScrollWrapListener) {
                    ((OnScrollWrapListener) mNewOnScrollListener).remove(listener);
                }
            }
        }
    }
}
