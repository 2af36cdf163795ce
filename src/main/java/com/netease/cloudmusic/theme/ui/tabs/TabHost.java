/*
 * Contract for a tab container that is generic over its tab type. It covers tab creation,
 * insertion, lookup by index, selection with optional indicator update and listener registration.
 * It also has setScrollPosition, which takes a page position plus a fractional offset.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TabHost<Tab extends HasPosition> {

	void addOnTabSelectedListener(@NonNull OnTabSelectedListener<Tab> listener);

	void addTab(@NonNull Tab tab, boolean setSelected);

	int getSelectedTabPosition();

	Tab getTabAt(int index);

	int getTabCount();

	Tab newTab();

	void removeAllTabs();

	void removeOnTabSelectedListener(@NonNull OnTabSelectedListener<Tab> listener);

	void selectTab(@Nullable Tab tab);

	void selectTab(@Nullable Tab tab, boolean updateIndicator);

	void setScrollPosition(int position, float positionOffset, boolean updateSelectedText);

	void setScrollPosition(int position, float positionOffset, boolean updateSelectedText, boolean updateIndicator);
}
