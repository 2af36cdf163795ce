/*
 * Presents the Yuncun row as a two-row Leanback grid with fixed exposure tagging, 45dp side
 * margins, 18dp spacing and a left/right wrap between positions 1 and 2. Item clicks are routed
 * through UrlRedirector. The click handler builds the launch URL from the widget's target URL,
 * appending a corner-icon parameter and a free-trial mode chosen from the URL's path.
 */
package com.netease.cloudmusic.tv.homepage.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.RowPresenter;

import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.tv.base.BaseRowPresenter;
import com.netease.cloudmusic.tv.bean.Content;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

public class YuncunRowPresenter extends BaseRowPresenter {


    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowView rowView = new ListRowView(parent.getContext());
        // Tagged once per created row view under a fixed element id with exposure-only reporting.
        ElementBuilder.Companion.newBuilder(rowView).setElementId("mod_tv_homepage_yuncun")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE);
        // Same 45dp margin setup as the other homepage rows, which requires LinearLayout params on
        // the grid.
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
        vh.getGridView().setHasFixedSize(true);
        vh.getGridView().setHorizontalSpacing(
                DebugUtils.dpToPx(vh.getGridView().getContext(), 18.0F));
        vh.getGridView().setVerticalSpacing(
                DebugUtils.dpToPx(vh.getGridView().getContext(), 18.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);

        HorizontalGridView finalGridView = vh.getGridView();
        // For unconsumed key-down presses only, left at position 1 jumps to 2 and right at 2 jumps
        // back to 1; any other event returns false.
        vh.getGridView().setOnUnhandledKeyListener(event -> {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                int index = finalGridView.getSelectedPosition();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && index == 1) {
                    finalGridView.setSelectedPosition(2);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && index == 2) {
                    finalGridView.setSelectedPosition(1);
                    return true;
                }
            }
            return false;
        });
        // The 48dp header indent sits 3dp further in than the grid's 45dp margin.
        LinearLayout.LayoutParams hp = (LinearLayout.LayoutParams)holder.getHeaderViewHolder().view.getLayoutParams();
        hp.leftMargin = DebugUtils.dpToPx(holder.view.getContext(),48.0F);

        // Set on the presenter, so the listener from the last initialized row serves every row.
        // The redirect uses the clicked row's grid context.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof Content.DataBean.WidgetsBean) {
                Context context = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView().getContext();
                Content.DataBean.WidgetsBean widgetsBean = (Content.DataBean.WidgetsBean) item;

                // A null target URL makes the click do nothing.
                String skipUrl = widgetsBean.getTargetUrl();
                Content.DataBean.WidgetsBean.CornerIcon cornerIcon = widgetsBean.getCornerIcon();
                if (skipUrl != null) {
                    // The second corner-icon URL is appended as is after '&', so the target URL is
                    // expected to already carry a query string.
                    if (cornerIcon != null && cornerIcon.getIconUrl2nd() != null) {
                        skipUrl += "&CORNER_ICON=" + cornerIcon.getIconUrl2nd();
                    }
                    // The checks run in order and add at most one TRAIL_MODE. A URL containing
                    // both 'daily/recommend' and 'playlist/detail' gets the daily value, and a URL
                    // matching none gets no mode. For example, 'daily/recommend?a=1' with no
                    // corner icon becomes 'daily/recommend?a=1&TRAIL_MODE=' followed by the daily
                    // scene value.
                    if (skipUrl.contains("daily/recommend")) {
                        skipUrl += "&TRAIL_MODE=" + FreeTrialScene.TV_RECOMMEND_DAILY.getValue();
                    } else if (skipUrl.contains("playlist/detail")) {
                        skipUrl += "&TRAIL_MODE=" + FreeTrialScene.TV_PRIVATE_MGC.getValue();
                    } else if (skipUrl.contains("private/fm")) {
                        skipUrl += "&TRAIL_MODE=" + FreeTrialScene.TV_PRIVATE_FM.getValue();
                    }
                    // The URL is redirected even when nothing was appended to it.
                    UrlRedirector.Companion.redirect(context, skipUrl);
                }
            }
        });
    }
}
