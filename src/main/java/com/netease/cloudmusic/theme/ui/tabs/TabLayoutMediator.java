package com.netease.cloudmusic.theme.ui.tabs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

/**
 * Links a TabHost and a ViewPager2 both ways: selecting a tab sets the pager's page, and paging
 * moves the tab indicator and selection.
 */
public class TabLayoutMediator<TabLayout extends TabHost<Tab>, Tab extends HasPosition> {

    /**
     * 此值应与 ViewPager2 中常量的值相匹配。
     */
    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * A callback interface that must be implemented to set the text and styling of newly created
     * tabs.
     */
    public interface TabConfigurator<Tab> {
        void onBindTab(RecyclerView.Adapter<?> adapter, @NonNull Tab tab, int index);
    }

    @NonNull
    protected final TabLayout tabLayout;
    @NonNull
    protected final ViewPager2 viewPager;

    // 点击选项卡时允许平滑滚动的最大距离，小于 0 表示不限制
    protected int selectedPosition = RecyclerView.NO_POSITION;

    private final boolean observeAdapter;
    /**
     * Like selectedPosition, this is only read when attach() builds the tab listener.
     */
    private boolean smoothScroll;

    private final TabConfigurator<Tab> tabConfigurator;

    @Nullable
    private RecyclerView.Adapter<?> adapter;

    private boolean attached;

    @Nullable
    private ViewPagerPageChangeCallback<TabLayout, Tab> pageChangeCallback;
    @Nullable
    private ViewPagerTabSelectedListener<Tab> tabSelectedListener;
    @Nullable
    private RecyclerView.AdapterDataObserver adapterObserver;

    /**
     * An instance of {@link TabLayoutMediator} links a {@link TabLayout} and {@link ViewPager2} so
     * that the selection of any tab results in the selection of the corresponding item in the
     * ViewPager2 and vice-versa.
     *
     * @param tabLayout to link to the ViewPager2
     * @param viewPager to link to the TabLayout
     */
    public TabLayoutMediator(
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager,
            boolean observeAdapter,
            boolean smoothScroll,
            @NonNull TabConfigurator<Tab> tabConfigurator
    ) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.observeAdapter = observeAdapter;
        this.smoothScroll = smoothScroll;
        this.tabConfigurator = tabConfigurator;
    }

    /**
     * Link the {@link TabLayout} and the {@link ViewPager2} together. Must be called after
     * ViewPager2 has an adapter set.
     */
    public void attach() {
        if (attached) {
            throw new IllegalStateException("ViewPager2TabLayoutMediator is already attached");
        }

        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager2TabLayoutMediator attached before ViewPager2 has an "
                            + "adapter");
        }
        // Set only after the adapter check, so a failed attach can be retried.
        attached = true;

        // 使用弱引用保存 TabLayout，以避免 ViewPager2 和 TabLayout 之间的泄漏
        pageChangeCallback = new ViewPagerPageChangeCallback<>(tabLayout);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // 点击选项卡时切换 ViewPager2 的当前页
        tabSelectedListener = new ViewPagerTabSelectedListener<>(
                viewPager,
                smoothScroll,
                selectedPosition
        );
        // Registered before populateTabs(), so selecting the clamped tab there also moves the
        // pager to that page.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // 如果需要，注册适配器观察者
        if (observeAdapter) {
            adapterObserver = new AdapterChangeObserver();
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        // Runs after the adapter observer is registered, so an adapter change after this point
        // rebuilds the tabs again.
        populateTabs();

        // 立即同步当前项目
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
    }

    /** 取消链接 TabLayout 和 ViewPager2。 */
    public void detach() {
        // The observer exists only when observeAdapter was true. Without this check, unregister
        // would be passed null.
        if (observeAdapter && adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
            adapterObserver = null;
        }

        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        tabSelectedListener = null;
        pageChangeCallback = null;
        adapter = null;
        // Clearing the flag allows attach() to be called again later.
        attached = false;
    }

    /**
     * Populates the {@link TabLayout} with tabs that correspond to the items in the {@link
     * ViewPager2}'s currently bound adapter.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked"})
    void populateTabs() {
        // Every adapter change rebuilds all tabs from scratch, so per-tab state set outside
        // onBindTab is lost.
        tabLayout.removeAllTabs();
        if (adapter != null) {
            int adapterCount = adapter.getItemCount();
            for (int i = 0; i < adapterCount; i++) {
                Tab tab = tabLayout.newTab();
                tabConfigurator.onBindTab(adapter, tab, i);
                // Tabs are added unselected; the one selection is made once, after the loop.
                tabLayout.addTab(tab, false);
            }
            // 确保我们在这里反映适配器的原始状态。 如果适配器少于一个项目，则该调用是空操作。
            if (adapterCount > 0) {
                int lastItem = tabLayout.getTabCount() - 1;
                // Clamped to the last tab. For example, current item 5 with 3 tabs selects tab 2.
                int currItem = Math.min(viewPager.getCurrentItem(), lastItem);
                if (currItem != tabLayout.getSelectedTabPosition()) {
                    tabLayout.selectTab(tabLayout.getTabAt(currItem));
                }
            }
        }
    }

    /**
     * Ignores which range changed; any change triggers a full populateTabs().
     */
    private class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            populateTabs();
        }
    }

    private static class ViewPagerPageChangeCallback<TabLayout extends TabHost<Tab>, Tab extends HasPosition>
            extends ViewPager2.OnPageChangeCallback {
        @NonNull
        private final WeakReference<TabLayout> tabLayoutRef;

        private int previousState;
        private int state;

        ViewPagerPageChangeCallback(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
            reset();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Keeps the state from before this change so that settling after a drag can be told
            // apart from settling after a programmatic jump.
            previousState = this.state;
            this.state = state;
        }

        @Override
        public void onPageScrolled(
                int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                // Only update the text selection if we're not settling, or we are settling after
                // being dragged
                boolean updateSelectionText = state != ViewPager2.SCROLL_STATE_SETTLING || previousState ==
                        ViewPager2.SCROLL_STATE_DRAGGING;
                // Update the indicator if we're not settling after being idle. This is caused
                // from a setCurrentItem() call and will be handled by an animation from
                // onPageSelected() instead.
                boolean updateIndicator = !(state == ViewPager2.SCROLL_STATE_SETTLING
                        && previousState == ViewPager2.SCROLL_STATE_IDLE);
                tabLayout.setScrollPosition(
                        position,
                        positionOffset,
                        updateSelectionText,
                        updateIndicator
                );
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            // The count check covers a pager that has more pages than tabs, for example when
            // observeAdapter is false.
            if (tabLayout != null
                    && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                // Only update the selected tab if we're not currently settling or we've settled
                boolean updateIndicator;
                // The indicator animates only when idle, or when settling straight from idle.
                updateIndicator = state == SCROLL_STATE_IDLE
                        || (state == ViewPager2.SCROLL_STATE_SETTLING
                        && previousState == SCROLL_STATE_IDLE);
                tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
            }
        }

        void reset() {
            state = SCROLL_STATE_IDLE;
            previousState = SCROLL_STATE_IDLE;
        }
    }

    private static class ViewPagerTabSelectedListener<Tab extends HasPosition> implements OnTabSelectedListener<Tab> {
        private final ViewPager2 viewPager;
        private boolean smoothScroll;
        private int targetPosition;

        ViewPagerTabSelectedListener(ViewPager2 viewPager, boolean smoothScroll, int targetPosition) {
            this.viewPager = viewPager;
            this.smoothScroll = smoothScroll;
            this.targetPosition = targetPosition;
        }

        @Override
        public void onTabSelected(@NonNull Tab tab) {
            // Both the page and the smooth flag come from the tab's own position.
            viewPager.setCurrentItem(
                    tab.getPosition(),
                    shouldSmoothScroll(tab.getPosition())
            );
        }

        private boolean shouldSmoothScroll(int newPosition) {
            if (!smoothScroll) {
                return false;
            }

            // A negative limit means any distance scrolls smoothly. For example, with limit 2,
            // current page 0 and tab 3, the distance is 3, so the pager jumps.
            boolean goingToBeCloseEnough =
                    targetPosition < 0 || targetPosition >= Math.abs(newPosition - viewPager.getCurrentItem());
            return goingToBeCloseEnough;
        }

        @Override
        public void onTabUnselected(Tab tab) {
            // empty block
        }

        @Override
        public void onTabReselected(Tab tab) {
            // empty block
        }
    }
}
