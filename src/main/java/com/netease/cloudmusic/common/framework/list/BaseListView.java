/*
 * Deprecated ListView base that fixes the contract for list screens. Its three constructors pass
 * straight to ListView and it stores one ActionCallback for subclasses. Everything else is left
 * abstract: empty-state toasts, first-load tracking, end of paging, reset and access to the
 * wrapped adapter.
 */
package com.netease.cloudmusic.common.framework.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.netease.cloudmusic.common.framework.lifecycle.ActionCallback;
import com.netease.cloudmusic.listadapter.BaseListAdapter;

/**
 * 列表基类
 */
@Deprecated
public abstract class BaseListView extends ListView {
    /**
     * Null until setListListener is called; the base class never invokes it.
     */
    protected ActionCallback listListener;

    public BaseListView(Context context) {
        super(context);
    }

    public void setListListener(ActionCallback listListener) {
        this.listListener = listListener;
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses supply empty-state handling, paging end and reset. setLoading alone has an empty
     * default.
     */
    public abstract void setEmptyToastListener(View.OnClickListener l);

    public abstract void disableVerticalScrollBar();

    public abstract void setNotFirstLoad();

    public abstract void showEmptyToast();

    public abstract void hideEmptyToast();

    public abstract boolean isFirstLoad();

    public abstract void reset();

    /**
     * Returns the BaseListAdapter imported from the listadapter package, a different type from the
     * one in this list package.
     */
    public abstract BaseListAdapter getRealAdapter();

    /**
     * No-op by default; subclasses override it only when they show loading state.
     */
    public void setLoading(boolean loading, boolean isLegalPage) {
    }

    public abstract void showEmptyToast(int emptyBackgroundRes, boolean hasFooterView);

    public abstract void showEmptyToast(CharSequence word, boolean hasFooterView);

    public abstract void setNoMoreData();


}
