/*
 * Leanback row-header presenter that inflates a configurable layout, puts each row's header name
 * into an optional text view and sets the header's content description on the root view.
 * onCreateViewHolder builds the view from layoutResId. onBindViewHolder fills that view, or hides
 * it when the row has no header, so headers without data take no space.
 */
package com.netease.cloudmusic.tv.homepage;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.netease.cloudmusic.tv.R;

public class HeaderPresenter extends RowHeaderPresenter {
    /**
     * Layout that onCreateViewHolder inflates; the no-argument constructor uses R.layout.co.
     */
    private final int layoutResId;

    public static class HeaderViewHolder extends RowHeaderPresenter.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public HeaderPresenter() {
        this(R.layout.co);
    }

    public HeaderPresenter(int layoutResId) {
        this(layoutResId, false);
    }

    /**
     * Passes 0 as the superclass layout because onCreateViewHolder is overridden and inflates
     * layoutResId itself; the lint suppression covers this restricted superclass constructor.
     */
    @SuppressLint({"RestrictedApi"})
    public HeaderPresenter(int layoutResId, boolean animateSelect) {
        super(0, animateSelect);
        this.layoutResId = layoutResId;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem;
        // A non-null item must be a Row or the cast fails; a null item is handled the same as a
        // row without a header.
        if (item == null) {
            headerItem = null;
        } else {
            headerItem = ((Row)item).getHeaderItem();
        } 
        // Clearing the text and description before hiding keeps a recycled view from carrying the
        // previous row's header.
        if (headerItem == null) {
            if (viewHolder.view.findViewById(R.id.adj) != null)
                ((TextView)viewHolder.view.findViewById(R.id.adj)).setText(null); 
            viewHolder.view.setContentDescription(null);
            viewHolder.view.setVisibility(View.GONE);
            return;
        } 
        // The text view is optional: a layout without R.id.adj still gets the description and
        // visibility updates.
        if (viewHolder.view.findViewById(R.id.adj) != null) {
            ((TextView)viewHolder.view.findViewById(R.id.adj)).setText(headerItem.getName());
        } 
        viewHolder.view.setContentDescription(headerItem.getContentDescription());
        viewHolder.view.setVisibility(View.VISIBLE);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        return new HeaderViewHolder(view);
    }
}
