/*
 * Specializes TabLayoutMediator to pair a TabBar with a ViewPager2. Every argument passes straight
 * to the superclass, and the nested interface only fixes the configurator's tab type.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerTabMediator extends TabLayoutMediator<TabBar, TabBar.TabBarItem> {
	public ViewPagerTabMediator(@NonNull TabBar tabLayout, @NonNull ViewPager2 viewPager, boolean autoRefresh, boolean smoothScroll, @NonNull ViewPagerTabConfigurator tabConfigurationStrategy) {
		super(tabLayout, viewPager, autoRefresh, smoothScroll, tabConfigurationStrategy);
	}

	public interface ViewPagerTabConfigurator extends TabConfigurator<TabBar.TabBarItem> {
	}
}
