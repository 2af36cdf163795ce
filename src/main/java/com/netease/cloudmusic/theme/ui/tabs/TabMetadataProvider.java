/*
 * Returns the TabMetadata describing the tab at a given position.
 */
package com.netease.cloudmusic.theme.ui.tabs;

public interface TabMetadataProvider {

    TabMetadata getTabMetadata(int position);
}
