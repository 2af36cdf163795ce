/*
 * Lays out a Leanback list row as a two-row horizontal grid with 45dp side margins and 18dp
 * spacing. It turns off child and padding clipping from the grid up through its current ancestors,
 * so children may draw outside their parents' bounds. createRowViewHolder builds the row view.
 * initializeRowViewHolder configures the grid, wires a left/right wrap between two fixed positions
 * and indents the header. onBindRowViewHolder then tags the row for exposure reporting using the
 * ListRow's content description.
 */
package com.netease.cloudmusic.tv.homepage.row;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.RowPresenter;

import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.tv.base.BaseRowPresenter;
import com.netease.cloudmusic.utils.DebugUtils;

public class ClippingRowPresenter extends BaseRowPresenter {

    /**
     * Recursively walks upward: each ViewGroup it meets stops clipping children and padding. A
     * null view returns at once. The walk ends at the first view whose parent is not a View, and
     * that view is left unchanged. For example, grid, then row view, then stop when the row view
     * is unattached: only the grid is changed.
     */
    public void disableClipping(View view) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        if ( view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }

        disableClipping((View) view.getParent());
    }


    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // Requires the grid to sit in a LinearLayout. Both side margins are set to 45dp and
        // reapplied through setLayoutParams.
        ListRowView rowView = new ListRowView(parent.getContext());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rowView.getGridView().getLayoutParams();
        params.leftMargin = DebugUtils.dpToPx(parent.getContext(), 45.0F);
        params.rightMargin = DebugUtils.dpToPx(parent.getContext(), 45.0F);
        rowView.getGridView().setLayoutParams(params);

        return new ListRowPresenter.ViewHolder(rowView, rowView.getGridView(), this);
    }




    @Override
    @SuppressLint("RestrictedApi")
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        // super runs first so the grid view and header holder exist before they are configured.
        super.initializeRowViewHolder(holder);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        // Runs at initialization, so only ancestors attached at this moment are reached.
        disableClipping(vh.getGridView());

        vh.getGridView().setNumRows(2);
        vh.getGridView().setHasFixedSize(true);
        vh.getGridView().setHorizontalSpacing(
                DebugUtils.dpToPx(vh.getGridView().getContext(), 18.0F));
        vh.getGridView().setVerticalSpacing(
                DebugUtils.dpToPx(vh.getGridView().getContext(), 18.0F));
        // Aligned scrolling keeps the focused item at the grid's alignment position as focus
        // moves.
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);


        HorizontalGridView finalGridView = vh.getGridView();
        // Receives only key events the grid did not consume. A left press with position 1 selected
        // jumps to position 10, and a right press with 10 selected jumps back to 1. Every other
        // key, key release or position returns false, so normal handling continues.
        vh.getGridView().setOnUnhandledKeyListener(event -> {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                int index = finalGridView.getSelectedPosition();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && index == 1) {
                    finalGridView.setSelectedPosition(10);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && index == 10) {
                    finalGridView.setSelectedPosition(1);
                    return true;
                }
            }
            return false;
        });
        // The header indent is 48dp, 3dp more than the grid's 45dp margin.
        LinearLayout.LayoutParams hp = (LinearLayout.LayoutParams)holder.getHeaderViewHolder().view.getLayoutParams();
        hp.leftMargin = DebugUtils.dpToPx(holder.view.getContext(),48.0F);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        // Requires every bound item to be a ListRow with a non-null content description, which
        // becomes the row view's reporting element id.
        String description = ((ListRow)item).getContentDescription().toString();

        ElementBuilder.Companion.newBuilder(holder.view).setElementId(description)
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE);

    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        super.onUnbindRowViewHolder(holder);
    }
}
