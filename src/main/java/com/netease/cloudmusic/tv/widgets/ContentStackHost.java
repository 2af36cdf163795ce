package com.netease.cloudmusic.tv.widgets;

/**
 * A content list stacked under a tab bar that can give the focus back to the tabs.
 */
public interface ContentStackHost {
    void backToTabs();

    /**
     * Folds the list back to its start; unless the host does more, that is the same as going back
     * to the tabs.
     */
    default void fold() {
        backToTabs();
    }
}
