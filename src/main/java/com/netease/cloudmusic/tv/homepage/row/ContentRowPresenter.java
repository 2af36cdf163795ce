/*
 * Styles a Leanback list row for content widgets with 24dp item spacing, a recoloured and padded
 * header whose text size is 24dp in pixels, and item-by-item focus scrolling.
 */
package com.netease.cloudmusic.tv.homepage.row;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.base.BaseRowPresenter;
import com.netease.cloudmusic.tv.bean.Content;
import com.netease.cloudmusic.utils.DebugUtils;

public class ContentRowPresenter extends BaseRowPresenter {

    @Override
    @SuppressLint("RestrictedApi")
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setHorizontalSpacing(DebugUtils.dpToPx(vh.getGridView().getContext(), 24.0F));
        TextView headerView = holder.getHeaderViewHolder().view.findViewById(R.id.adj);
        headerView.setTextColor(headerView.getContext().getResources().getColor(R.color.cq));
        // These padding values are raw pixels, unlike the dp-converted spacing and text size.
        headerView.setPadding(0, 20, 0, 20);
        // dpToPx already yields pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling the size a
        // second time.
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DebugUtils.dpToPx(vh.getGridView().getContext(), 24.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        // The click listener is held by the presenter rather than the row, so each row
        // initialization replaces the one set before.
        this.setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                if (item instanceof Content.DataBean.WidgetsBean) {
                }
            }
        });
    }
}
