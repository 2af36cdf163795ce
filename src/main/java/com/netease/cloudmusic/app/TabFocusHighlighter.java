/*
 * Focus listener for the tab views of a MusicTVTabLayout. When a tab gains focus, it restores the
 * selection indicator, selects that tab and bolds its title. When the tab loses focus, it hides
 * the indicator and resets the title to the default typeface.
 */
package com.netease.cloudmusic.app;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * 页面 Tab 获取到焦点时，设置选中 Tab 的样式
 */
public class TabFocusHighlighter implements View.OnFocusChangeListener {

    MusicTVTabLayout tabLayout;
    ViewPager viewPager;
    Drawable selectedIndicator;

    /**
     * 获取焦点时，被选中的item标题设置为加粗
     */
    private boolean boldOnFocus = true;

    public TabFocusHighlighter(MusicTVTabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TabLayout.TabView tabView = (TabLayout.TabView) v;
        // The indicator is cached on the first call because losing focus sets the layout's
        // indicator to null; gaining focus later restores this cached drawable.
        if (selectedIndicator == null) {
            selectedIndicator = tabLayout.getTabSelectedIndicator();
        }

        tabView.setClipChildren(false);
        tabView.setClipToPadding(false);
        TextView tvCount = null;
        // The title is child 1, either a TextView or a FrameLayout wrapping one. If neither is
        // found, the method returns before touching the indicator or selection.
        final View tabCount = tabView.getChildAt(1);
        if (tabCount instanceof TextView) {
            tvCount = (TextView) tabCount;
        } else if (tabCount instanceof FrameLayout) {
            tvCount = (TextView) ((FrameLayout) tabCount).getChildAt(0);
        }
        if (tvCount == null) {
            return;
        }
        if (hasFocus) {
            if (tabLayout.getTabSelectedIndicator() == null) {
                tabLayout.setSelectedTabIndicator(selectedIndicator);
            }

            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            // The focused view is matched against the strip's children to find its index, so
            // moving focus onto a tab also selects that tab.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    tabLayout.selectTab(tabLayout.getTabAt(i));
                }
            }
            //设置为加粗
            if (boldOnFocus) {
                tvCount.setTypeface(Typeface.DEFAULT_BOLD);
            }


        } else {
            tabLayout.setSelectedTabIndicator(null);
            if (boldOnFocus) {
                tvCount.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
