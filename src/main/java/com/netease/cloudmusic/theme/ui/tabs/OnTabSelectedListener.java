/*
 * Receives selection, deselection and reselection events for tabs that report their position.
 */
package com.netease.cloudmusic.theme.ui.tabs;

public interface OnTabSelectedListener<T extends HasPosition> {

	void onTabSelected(T tab);

	void onTabUnselected(T tab);

	void onTabReselected(T tab);
}
