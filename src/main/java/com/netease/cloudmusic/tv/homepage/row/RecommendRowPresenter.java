/*
 * Builds the recommendation row: a two-row horizontal Leanback grid with 45dp side margins and
 * 18dp spacing. The row is tagged for exposure reporting when its view is created rather than at
 * bind time. initializeRowViewHolder configures spacing, aligned focus scrolling and a header
 * indent. It also installs a left/right key handler that wraps selection between positions 1 and
 * 4.
 */
package com.netease.cloudmusic.tv.homepage.row;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.RowPresenter;

import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.tv.base.BaseRowPresenter;
import com.netease.cloudmusic.utils.DebugUtils;

public class RecommendRowPresenter extends BaseRowPresenter {


    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowView rowView = new ListRowView(parent.getContext());
        // The element id is fixed, so every row from this presenter reports under the same id.
        // Tagging happens once per created view, not on each bind.
        ElementBuilder.Companion.newBuilder(rowView).setElementId("mod_tv_homepage_rcmd_style")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE);
        // Requires the grid to sit in a LinearLayout; the changed margins take effect through the
        // setLayoutParams call that follows.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rowView.getGridView().getLayoutParams();
        params.leftMargin = DebugUtils.dpToPx(parent.getContext(), 45.0F);
        params.rightMargin = DebugUtils.dpToPx(parent.getContext(), 45.0F);
        rowView.getGridView().setLayoutParams(params);
        return new ListRowPresenter.ViewHolder(rowView, rowView.getGridView(), this);
    }


    @Override
    @SuppressLint("RestrictedApi")
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;

        vh.getGridView().setNumRows(2);
        // A fixed size tells the grid that its own size does not depend on adapter content, so
        // item changes need not relayout the grid itself.
        vh.getGridView().setHasFixedSize(true);
        vh.getGridView().setHorizontalSpacing(
                DebugUtils.dpToPx(vh.getGridView().getContext(), 18.0F));
        vh.getGridView().setVerticalSpacing(
                DebugUtils.dpToPx(vh.getGridView().getContext(), 18.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
        HorizontalGridView finalGridView = vh.getGridView();
        // Handles only presses the grid left unconsumed: left at position 1 selects 4, and right
        // at 4 selects 1. Anything else, including key releases, returns false.
        vh.getGridView().setOnUnhandledKeyListener(event -> {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                int index = finalGridView.getSelectedPosition();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && index == 1) {
                    finalGridView.setSelectedPosition(4);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && index == 4) {
                    finalGridView.setSelectedPosition(1);
                    return true;
                }
            }
            return false;
        });
        // The header gets a 48dp left margin, written into its existing layout params.
        LinearLayout.LayoutParams hp = (LinearLayout.LayoutParams)holder.getHeaderViewHolder().view.getLayoutParams();
        hp.leftMargin = DebugUtils.dpToPx(holder.view.getContext(),48.0F);
    }
}
