/*
 * Leanback presenter that fills a row slot with an empty View built from the parent's context;
 * binding and unbinding do nothing, so the item object is ignored.
 */
package com.netease.cloudmusic.app.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public final class PlaceholderPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // No size or content is set here, so the view's extent comes from the parent's layout.
        View view = new View(parent.getContext());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
