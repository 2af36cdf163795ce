package com.netease.cloudmusic.ui.swipelayout;

/**
 * A pull-to-refresh container whose refresh can also be started and stopped from code.
 */
public interface ISwipeRefresher {
    void setScrollToTopAble(ScrollToTopList scrollToTopAble);

    void startRefresh();

    void stopRefresh();

    /**
     * A list that goes back to its top before a refresh started from code.
     */
    interface ScrollToTopList {
        void scrollToTopOnReselect();
    }
}
