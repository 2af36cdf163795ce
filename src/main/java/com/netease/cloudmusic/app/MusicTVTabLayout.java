/*
 * TabLayout for TV D-pad navigation. It tracks the linked ViewPager and observes that pager's
 * adapter. Every data change and every layout pass runs updatePageTabs, which makes each tab
 * focusable, applies optional fake-bold titles, attaches BI element data and installs the focus
 * and click listeners. addFocusables and dispatchKeyEvent steer D-pad focus: vertical moves land
 * on the selected tab, horizontal moves out of a focused pager are kept out of the strip, and on
 * API 28 and lower, left and right move focus one tab at a time. It also pads auto-scroll by
 * tabSpacing and exposes helpers for text color and layout.
 */
package com.netease.cloudmusic.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.tv.R;

import java.util.ArrayList;
import java.util.Map;

public class MusicTVTabLayout extends TabLayout {

    /**
     * Sends both adapter changes and invalidation to updatePageTabs, so tabs created for new pages
     * get focusability and listeners.
     */
    private static class PagerDataObserver extends DataSetObserver {

        final MusicTVTabLayout tabLayout;

        PagerDataObserver(MusicTVTabLayout layout) {
            tabLayout = layout;
        }

        @Override
        public void onChanged() {
            tabLayout.updatePageTabs();
        }

        @Override
        public void onInvalidated() {
            tabLayout.updatePageTabs();
        }
    }

    public interface OnScrollChangedListener {
        /**
         * Called when the scroll position of a view changes.
         *
         * @param who           The view whose scroll position changed.
         * @param l             Current horizontal scroll origin.
         * @param t             Current vertical scroll origin.
         * @param oldl          Previous horizontal scroll origin.
         * @param oldt          Previous vertical scroll origin.
         */
        void onScrollChanged2(HorizontalScrollView who, int l, int t, int oldl, int oldt);
    }

    /**
     * BI data keyed by tab position; it is read only when biId is set, and each entry is merged
     * into that tab's element params.
     */
    private Map<Integer, Map<String, Object>> biMap;
    private String biId;

    /**
     * Pager last passed to setupWithViewPager; focus search and the default focus listener use it
     * to find the current page.
     */
    ViewPager viewPager;

    private OnClickListener clickListener;
    private OnFocusChangeListener focusListener;

    /**
     * One observer instance is kept so that setupWithViewPager can unregister it from the old
     * adapter before registering it on the new one.
     */
    private final PagerDataObserver dataObserver = new PagerDataObserver(this);

    private boolean defaultFakeBold = false;

    /**
     * Loaded from a resource in the constructor; applyDefaultColorStateList compares against this
     * exact instance.
     */
    private ColorStateList defaultColorStateList;
    private ColorStateList colorStateList;

    /**
     * Takes effect only when the current layout params are MarginLayoutParams; otherwise the call
     * does nothing.
     */
    public void setMarginLeft(int marginLeft) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).leftMargin = marginLeft;
            setLayoutParams(layoutParams);
        }
    }

    public void setLayoutHeight(int layoutHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams != null) {
            layoutParams.height = layoutHeight;
            setLayoutParams(layoutParams);
        }
    }

    private OnScrollChangedListener scrollListener;

    /**
     * Extra pixels added to the scroll distance whenever a tab is scrolled into view.
     */
    public int tabSpacing = 0;

    public MusicTVTabLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        // A null ripple color removes the touch ripple from the tabs.
        setTabRippleColor(null);
        defaultColorStateList = ContextCompat.getColorStateList(context, R.color.uy);
        colorStateList = defaultColorStateList;
    }

    public void setOnTabClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCustomListener(OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Child 0 is the strip that holds the tab views. Spacing is set as each existing tab's end
     * margin; tabs added later get it only if this is called again.
     */
    public void setTabItemSpacing(int spacing) {
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        if (tabStrip == null) {
            return;
        }

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final View tabView = tabStrip.getChildAt(i);
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).setMarginEnd(spacing);
                tabView.setLayoutParams(params);
            }
        }
    }

    public void setDefaultFakeBold(boolean defaultFakeBold) {
        this.defaultFakeBold = defaultFakeBold;
    }

    public void setBiId(String biId) {
        this.biId = biId;
    }

    public void setBiMap(Map<Integer, Map<String, Object>> biMap) {
        this.biMap = biMap;
    }

    public ColorStateList getColorStateList() {
        return colorStateList;
    }

    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        applyTabTextColor(colorStateList);
    }

    private void applyTabTextColor(ColorStateList colorStateList) {
        setTabTextColors(colorStateList);
        // With no selected tab the position is -1, so only the tab text colors are set.
        Tab selectedTab = getTabAt(getSelectedTabPosition());
        if (selectedTab == null) {
            return;
        }
        // When the selected tab holds focus, its title, which is child 1 either directly or
        // wrapped in a FrameLayout, is given a fixed color over the state list.
        TabView tv = selectedTab.view;
        if (tv.hasFocus()) {
            TextView tvCount = null;
            final View tabCount = tv.getChildAt(1);
            if (tabCount instanceof TextView) {
                tvCount = (TextView) tabCount;
            } else if (tabCount instanceof FrameLayout) {
                tvCount = (TextView) ((FrameLayout) tabCount).getChildAt(0);
            }
            if (tvCount != null) {
                tvCount.setTextColor(ContextCompat.getColor(getContext(), R.color.ve));
            }
        }
    }

    public void applyDefaultColorStateList() {
        // Reference comparison: the default colors are re-applied only when a different list is
        // currently set.
        if (colorStateList != defaultColorStateList) {
            colorStateList = defaultColorStateList;
            applyTabTextColor(colorStateList);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // The scroll is pushed further in the same direction, e.g. a base delta of 40 with
        // tabSpacing 16 becomes 56, and -40 becomes -56. A delta of zero stays zero, so no scroll
        // starts.
        int delta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (delta > 0) {
            delta = delta + tabSpacing;
        } else if (delta < 0) {
            delta = delta - tabSpacing;
        }
        return delta;
    }

    @Override
    public void addFocusables(@SuppressLint("ConcreteCollection") @NonNull ArrayList<View> views, int direction, int focusableMode) {
        // With no linked pager, the fallback uses the layout's own selected position instead of
        // the pager's current item.
        if (viewPager == null) {
            addFocusablesFallback(views, direction, focusableMode);
            return;
        }

        final boolean isPagerFocused = viewPager != null && viewPager.hasFocus();
        final boolean isTabLayoutFocused = this.hasFocus();

        final LinearLayout tabStrip = (LinearLayout) getChildAt(0);

        // Up and down focus search offers only the tab at the pager's current page, so entering
        // the strip vertically lands on the selected tab; if no child exists at that index,
        // nothing is added.
        if ((direction == FOCUS_DOWN || direction == FOCUS_UP) && tabStrip != null && tabStrip.getChildCount() > 0) {
            if (viewPager == null) {
                return;
            }
            final View selectedTab = tabStrip.getChildAt(viewPager.getCurrentItem());
            if (selectedTab == null) {
                return;
            }
            views.add(selectedTab);
        } else if ((direction == FOCUS_RIGHT || direction == FOCUS_LEFT) && !isTabLayoutFocused &&
                isPagerFocused) {
            // If the ViewPager is focused, and we're trying to focus on the TabLayout from the left
            // or right, do nothing. This blocks the focus from moving from the ViewPager to the
            // TabLayout.
            return;
        } else {
            // All other directions use the normal focus search across every tab.
            super.addFocusables(views, direction, focusableMode);
        }
    }

    private void addFocusablesFallback(@SuppressLint("ConcreteCollection") @NonNull ArrayList<View> views, int direction, int focusableMode) {
        final boolean isPagerFocused = viewPager != null && viewPager.hasFocus();
        final boolean isTabLayoutFocused = this.hasFocus();

        final LinearLayout tabStrip = (LinearLayout) getChildAt(0);

        if ((direction == FOCUS_DOWN || direction == FOCUS_UP) && tabStrip != null && tabStrip.getChildCount() > 0) {
            // getSelectedTabPosition is -1 when nothing is selected; getChildAt then returns null,
            // so no view is offered.
            final View selectedTab = tabStrip.getChildAt(getSelectedTabPosition());
            if (selectedTab == null) {
                return;
            }
            views.add(selectedTab);
        } else if ((direction == FOCUS_RIGHT || direction == FOCUS_LEFT) && !isTabLayoutFocused &&
                isPagerFocused) {
            // If the ViewPager is focused, and we're trying to focus on the TabLayout from the left
            // or right, do nothing. This blocks the focus from moving from the ViewPager to the
            // TabLayout.
            return;
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives this layout as the HorizontalScrollView, which TabLayout extends.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // super runs first, then the observer moves from the previous pager's adapter to the new
        // one. An IllegalStateException thrown because the observer was not registered is printed
        // and ignored.
        super.setupWithViewPager(viewPager);

        if (this.viewPager != null) {
            try {
                if (this.viewPager.getAdapter() != null) {
                    this.viewPager.getAdapter().unregisterDataSetObserver(dataObserver);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        this.viewPager = viewPager;
        // Only the adapter present at this moment is observed; an adapter set on the pager later
        // is not registered here.
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                this.viewPager.getAdapter().registerDataSetObserver(dataObserver);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Re-running after every layout catches tabs created since the previous pass.
        super.onLayout(changed, l, t, r, b);
        updatePageTabs();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return scrollListener;
    }

    /**
     * Runs on every layout and every adapter change, so each step must be safe to repeat; bold, BI
     * data and listeners are re-applied to all tabs each time.
     */
    void updatePageTabs() {
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        if (tabStrip == null) {
            return;
        }
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setFocusable(true);

            if (defaultFakeBold && tabView instanceof ViewGroup) {
                final View child = ((ViewGroup) tabView).getChildAt(1);
                if (child instanceof TextView) {
                    final TextPaint textPaint = ((TextView) child).getPaint();
                    textPaint.setFakeBoldText(true);
                }
            }
            //该Tab是否设置了biId
            boolean isValidation = false;
            // Tab i is reported only when biId is set and biMap has an entry for i, so biMap must
            // be non-null whenever biId is set. The reported position is 1-based, e.g. tab 0
            // reports position 1.
            if (biId != null && biMap.containsKey(i)) {
                isValidation = true;
                ElementBuilder.Companion.newBuilder(tabView).setElementId(biId).setPolicy(ReportPolicy.REPORT_POLICY_NONE).createParams().setCtype("spm").setPosition(i + 1).putAll(biMap.get(i));
            }
            // The default listener is created once, on the first tab processed, and shared by all
            // tabs. The flag it receives therefore reflects only that first tab's isValidation and
            // the tabFocusEnabled value at that moment.
            if (focusListener == null) {
                focusListener = new MusicTabFocusListener(this, viewPager, isValidation && this.tabFocusEnabled, null);
            }
            tabView.setOnFocusChangeListener(focusListener);
            // A null click listener leaves tabs with whatever click listener they already had.
            if (clickListener != null) {
                tabView.setOnClickListener(clickListener);
            }
        }
    }

    private boolean useDefaultDispatchKeyEvent = false;
    public void setUseDefaultDispatchKeyEvent(boolean useDefaultDispatchKeyEvent) {
        this.useDefaultDispatchKeyEvent = useDefaultDispatchKeyEvent;
    }
    /**
     * Read only when the default focus listener is first created in updatePageTabs.
     */
    public boolean tabFocusEnabled = true;
    /**
     * Keeps left on the first tab and right on the last tab inside the strip.
     */
    public boolean needPreventHorizonOut = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When set, all the custom D-pad handling below is skipped.
        if (useDefaultDispatchKeyEvent) {
            return super.dispatchKeyEvent(event);
        }
        // Consumes left on the first tab and right on the last, e.g. with 4 tabs at position 3 a
        // right press returns true and nothing moves. Position -1 also blocks left.
        if (needPreventHorizonOut && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selected = getSelectedTabPosition();
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && selected <= 0)
                    || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && selected >= getTabCount() - 1)) {
                return true;
            }
        }
        // On API 28 and below, left and right explicitly request focus on the neighbouring tab's
        // view; at either end the event falls through to the default handling.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            int count = getTabCount();
            int curIndex = getSelectedTabPosition();
            Tab tab = null;
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (curIndex > 0) {
                            tab = getTabAt(curIndex - 1);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (curIndex < count - 1) {
                            tab = getTabAt(curIndex + 1);
                        }
                        break;
                }
                if(tab != null && tab.view != null){
                    tab.view.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
