package com.netease.cloudmusic.ui.tab;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

/**
 * Keeps a ColorTabLayout and a ViewPager2 in step: page scrolls move the tab indicator, selecting
 * a tab sets the pager's current item, and with autoRefresh any adapter change rebuilds every tab.
 */
public class ColorTabLayoutMediator<T extends ColorTabLayout> {

  @NonNull protected final T tabLayout;
  @NonNull protected final ViewPager2 viewPager;
  private final boolean autoRefresh;
  private final TabConfigurationStrategy tabConfigurationStrategy;

  @Nullable private TabLayoutOnPageChangeCallback onPageChangeCallback;
  @Nullable private ColorTabLayout.OnTabSelectedListener onTabSelectedListener;

  @Nullable
  private RecyclerView.Adapter<?> adapter;
  private boolean attached;
  private boolean scrollable = true;
  /**
   * Negative means no limit. A value of zero or more lets a tab click animate the pager only when
   * the jump is at most this many pages.
   */
  protected int mAbleScrollLimitLength = -1;

  @Nullable private RecyclerView.AdapterDataObserver pagerAdapterObserver;

  /**
   * A callback interface that must be implemented to set the text and styling of newly created
   * tabs.
   */
  public interface TabConfigurationStrategy {

    /**
     * Called to configure the tab for the page at the specified position.
     *
     * @param tab The Tab which should be configured to represent the title of the item at the given
     *     position in the data set.
     * @param position The position of the item in the RecyclerView data set associated with this
     *     tab.
     */
    void onConfigureTab(@NonNull ColorTabLayout.Tab tab, int position);

    /** Returns a custom view for the tab at the given position, or {@code null} for a plain tab. */
    @Nullable
    View onCreateCustomView(int position);
  }

  /**
   * Creates a TabLayoutMediator that will synchronize a TabLayout with a ViewPager2 and refresh the
   * tabs whenever the {@link RecyclerView.Adapter} changes.
   *
   * @param tabLayout The TabLayout to synchronize with the ViewPager2.
   * @param viewPager The ViewPager2 which serves as the data source for the TabLayout.
   * @param tabConfigurationStrategy The strategy used to configure each Tab in the TabLayout.
   */
  public ColorTabLayoutMediator(
      @NonNull T tabLayout,
      @NonNull ViewPager2 viewPager,
      @NonNull TabConfigurationStrategy tabConfigurationStrategy) {
    // Defaults autoRefresh to true, so tabs follow adapter changes.
    this(tabLayout, viewPager, true, tabConfigurationStrategy);
  }

  /**
   * Creates a TabLayoutMediator that will synchronize a TabLayout with a ViewPager2.
   *
   * @param tabLayout The TabLayout to synchronize with the ViewPager2.
   * @param viewPager The ViewPager2 which serves as the data source for the TabLayout.
   * @param autoRefresh Whether changes to the {@link RecyclerView.Adapter} should be handled
   *     automatically. If {@code true}, registers a {@link RecyclerView.AdapterDataObserver} and
   *     responds to changes in the {@link RecyclerView.Adapter}. Otherwise, the
   *     TabLayoutMediator starts listening to the initial {@link RecyclerView.Adapter} after
   *     calling {@link #attach()}, but does not respond to data source changes from there on.
   * @param tabConfigurationStrategy The strategy used to configure each Tab in the TabLayout.
   */
  public ColorTabLayoutMediator(
      @NonNull T tabLayout,
      @NonNull ViewPager2 viewPager,
      boolean autoRefresh,
      @NonNull TabConfigurationStrategy tabConfigurationStrategy) {
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.autoRefresh = autoRefresh;
    this.tabConfigurationStrategy = tabConfigurationStrategy;
  }

  /**
   * Link the TabLayout and the ViewPager2 together. Must be called after ViewPager2 has an adapter
   * set.
   *
   * @throws IllegalStateException If this method is called more than once for the same instance or
   *     if the ViewPager2 adapter is set to {@code null}.
   */
  public void attach() {
    if (attached) {
      throw new IllegalStateException("TabLayoutMediator is already attached");
    }
    // The adapter is captured once. A later setAdapter on the pager is not followed, and detach()
    // unregisters from this captured adapter.
    adapter = viewPager.getAdapter();
    if (adapter == null) {
      throw new IllegalStateException(
          "TabLayoutMediator attached before ViewPager2 has an " + "adapter");
    }
    // Set only after the adapter check, so an attach() that threw can be retried.
    attached = true;

    // Add our custom OnPageChangeCallback to the ViewPager
    onPageChangeCallback = new TabLayoutOnPageChangeCallback(tabLayout);
    viewPager.registerOnPageChangeCallback(onPageChangeCallback);

    // Now we'll add a tab selected listener to set ViewPager2's currentItem
    onTabSelectedListener = new ViewPagerOnTabSelectedListener(viewPager,scrollable);
    ((ViewPagerOnTabSelectedListener) onTabSelectedListener).mAbleScrollLimitLength = this.mAbleScrollLimitLength;
    tabLayout.addOnTabSelectedListener(onTabSelectedListener);

    // Now we'll populate ourselves from the pager adapter, adding an observer if
    // autoRefresh is enabled
    if (autoRefresh) {
      // Register our observer on the new adapter
      pagerAdapterObserver = new PagerAdapterObserver();
      adapter.registerAdapterDataObserver(pagerAdapterObserver);
    }

    // Runs after both listeners are registered. The selectTab inside it therefore reaches the
    // pager through onTabSelected.
    populateTabsFromPagerAdapter();

    // Now update the scroll position to match the ViewPager2's current item
    tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
  }

  /**
   * Undoes attach() and clears every reference, so attach() may be called again, for example after
   * the pager gets a new adapter.
   */
  public void detach() {
    if (pagerAdapterObserver != null) {
      adapter.unregisterAdapterDataObserver(pagerAdapterObserver);
    }
    tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
    pagerAdapterObserver = null;
    onTabSelectedListener = null;
    onPageChangeCallback = null;
    adapter = null;
    attached = false;
  }

  /**
   * Rebuilds all tabs from scratch. Tabs are added unselected and one selection is made at the
   * end. An empty or missing adapter leaves no tabs and selects nothing.
   */
  void populateTabsFromPagerAdapter() {
    tabLayout.removeAllTabs();

    if (adapter != null) {
      int adapterCount = adapter.getItemCount();
      for (int i = 0; i < adapterCount; i++) {
        View customView = tabConfigurationStrategy.onCreateCustomView(i);
        ColorTabLayout.Tab tab;
        if (customView != null) {
          tab = tabLayout.newTab(customView);
        } else {
          tab = tabLayout.newTab();
        }
        tabConfigurationStrategy.onConfigureTab(tab, i);
        tabLayout.addTab(tab, false);
      }

      // Make sure we reflect the currently set ViewPager2 item
      if (adapterCount > 0) {
        int lastItem = tabLayout.getTabCount() - 1;
        // Clamped to the last tab. With the pager on item 5 and 3 tabs, tab 2 is selected.
        int currItem = Math.min(viewPager.getCurrentItem(), lastItem);
        if (currItem != tabLayout.getSelectedTabPosition()) {
          tabLayout.selectTab(tabLayout.getTabAt(currItem));
        }
      }
    }
  }

  /**
   * Every change, whatever its range, triggers a full rebuild rather than a partial update.
   */
  private class PagerAdapterObserver extends RecyclerView.AdapterDataObserver {
    PagerAdapterObserver() {}

    @Override
    public void onChanged() {
      populateTabsFromPagerAdapter();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      populateTabsFromPagerAdapter();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      populateTabsFromPagerAdapter();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      populateTabsFromPagerAdapter();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      populateTabsFromPagerAdapter();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
      populateTabsFromPagerAdapter();
    }
  }

  private static class TabLayoutOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * Weak so that the callback, registered on the pager, does not keep the tab layout alive.
     */
    @NonNull private final WeakReference<ColorTabLayout> tabLayoutRef;

    private int previousScrollState;
    private int scrollState;

    TabLayoutOnPageChangeCallback(ColorTabLayout tabLayout) {
      tabLayoutRef = new WeakReference<>(tabLayout);
      reset();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
      // Keeps the previous state so a settle after a drag can be told apart from a settle started
      // by setCurrentItem(), which begins from idle.
      previousScrollState = scrollState;
      scrollState = state;
    }

    @Override
    public void onPageScrolled(
        int position, float positionOffset, int positionOffsetPixels) {
      ColorTabLayout tabLayout = tabLayoutRef.get();
      if (tabLayout != null) {
        // Only update the text selection if we're not settling, or we are settling after
        // being dragged
        boolean updateText =
            scrollState != ViewPager2.SCROLL_STATE_SETTLING
                || (previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING);
        // Update the indicator if we're not settling after being idle. This is caused
        // from a setCurrentItem() call and will be handled by an animation from
        // onPageSelected() instead.
        boolean updateIndicator =
            !(scrollState == ViewPager2.SCROLL_STATE_SETTLING
                && previousScrollState == ViewPager2.SCROLL_STATE_IDLE);
        tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator);
      }
    }

    @Override
    public void onPageSelected(int position) {
      ColorTabLayout tabLayout = tabLayoutRef.get();
      if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
          // 防止数据有更新时崩溃
          && position < tabLayout.getTabCount()) {
        // The indicator animates here only for idle or programmatic moves. During drags,
        // onPageScrolled already moves it.
        boolean updateIndicator =
            scrollState == ViewPager2.SCROLL_STATE_IDLE
                || (scrollState == ViewPager2.SCROLL_STATE_SETTLING
                    && previousScrollState == ViewPager2.SCROLL_STATE_IDLE);
        tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
      }
    }

    void reset() {
      scrollState = ViewPager2.SCROLL_STATE_IDLE;
      previousScrollState = ViewPager2.SCROLL_STATE_IDLE;
    }
  }

  private static class ViewPagerOnTabSelectedListener
      implements ColorTabLayout.OnTabSelectedListener {
    private final ViewPager2 viewPager;
    private boolean scrollAble = true;
    private int mAbleScrollLimitLength = -1;

    /**
     * Example: with a limit of 2 and the pager on 1, tab 4 is 3 away, so the pager jumps without
     * animation.
     */
    private boolean ableScroll(int cPostion) {
      if (!scrollAble) {
        return false;
      }

      if (mAbleScrollLimitLength < 0) {
        return true;
      }
      return mAbleScrollLimitLength >= Math.abs(cPostion - this.viewPager.getCurrentItem());
    }

    ViewPagerOnTabSelectedListener(ViewPager2 viewPager, Boolean scrollAble) {
      this.viewPager = viewPager;
      this.scrollAble = scrollAble;
    }

    @Override
    public void onTabSelected(@NonNull ColorTabLayout.Tab tab) {
      viewPager.setCurrentItem(tab.getPosition(), ableScroll(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(ColorTabLayout.Tab tab) {
      // No-op
    }

    @Override
    public void onTabReselected(ColorTabLayout.Tab tab) {
      // No-op
    }
  }

  /**
   * Only read by attach(), so it must be called before attaching to take effect.
   */
  public ColorTabLayoutMediator scrollAble(boolean scrollAble) {
    this.scrollable = scrollAble;
    return this;
  }

  /**
   * Takes effect at once, even while attached.
   */
  public ColorTabLayoutMediator setAbleScrollLimitLength(int limit) {
    this.mAbleScrollLimitLength = limit;
    if (onTabSelectedListener != null && onTabSelectedListener instanceof  ViewPagerOnTabSelectedListener) {
      ((ViewPagerOnTabSelectedListener) onTabSelectedListener).mAbleScrollLimitLength = limit;
    }
    return this;
  }
}
