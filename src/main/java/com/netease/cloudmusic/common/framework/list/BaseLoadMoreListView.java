/*
 * Abstract RecyclerView list, built on ImpressRecyclerView, that fixes the paging contract. Its
 * constructors pass through and it stores one ActionCallback for subclasses. First-load state,
 * load-more toggling, the loading and empty views and reset are all left to subclasses.
 */
package com.netease.cloudmusic.common.framework.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.framework.lifecycle.ActionCallback;
import com.netease.cloudmusic.impress.view.ImpressRecyclerView;

/**
 * RecyclerView-based counterpart of BaseListView. The listener setter here is spelled
 * setListlistener.
 */
public abstract class BaseLoadMoreListView extends ImpressRecyclerView {
    /**
     * Null until setListlistener is called; nothing in this class invokes it.
     */
    protected ActionCallback listListener;

    public BaseLoadMoreListView(Context context) {
        super(context);
    }

    public void setListlistener(ActionCallback listlistener) {
        this.listListener = listlistener;
    }

    public BaseLoadMoreListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoadMoreListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract boolean isFirstLoad();

    /**
     * Takes an explicit flag, so subclasses must handle both setting and clearing first-load
     * state.
     */
    public abstract void setFirstLoad(boolean isFirstLoad);

    /**
     * Paging state is subclass-defined. These only declare the toggles for load-more, the loading
     * view and the empty view.
     */
    public abstract void enableLoadMore();

    public abstract void disableLoadMore();

    public abstract void showLoadView();

    public abstract void hideLoadView();

    public abstract void hideEmptyView();

    public abstract void setLoadingMore(boolean isLoadingMore);

    public abstract void reset();

    /**
     * The one-argument form shows empty text only; the overload below also attaches a click
     * handler to the empty view.
     */
    public abstract void showEmptyView(CharSequence emptyWord);

    public abstract void showEmptyView(CharSequence emptyString, View.OnClickListener onEmptyViewClickListener);
}
