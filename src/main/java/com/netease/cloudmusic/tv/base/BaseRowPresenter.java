package com.netease.cloudmusic.tv.base;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.netease.cloudmusic.tv.homepage.HeaderPresenter;

/**
 * Row presenter of the discovery rows: a list row whose header is the home header, whose title
 * view the rows restyle. The item click listener set on the presenter is handed to every row it
 * binds, since the plain grid that shows these rows sets none on them.
 */
public class BaseRowPresenter extends ListRowPresenter {

    private BaseOnItemViewClickedListener onItemViewClickedListener;

    public BaseRowPresenter() {
        setHeaderPresenter(new HeaderPresenter());
    }

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        holder.setOnItemViewClickedListener(onItemViewClickedListener);
    }
}
