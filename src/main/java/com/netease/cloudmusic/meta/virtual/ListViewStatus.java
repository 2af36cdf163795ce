/*
 * Keeps paging and scroll state for a ListView so a list can resume loading and scrolling where it
 * stopped. Each page moves offset forward by limit, pageNum counts pages separately, and a
 * PageValue tracks whether more data exists. savePosition and loadPosition store and restore the
 * first visible row with its pixel offset.
 */
package com.netease.cloudmusic.meta.virtual;

import android.widget.ListView;

import com.netease.cloudmusic.meta.PageValue;

public class ListViewStatus {
    public PageValue hasMore;
    public int itemPosition;
    public int limit;
    public int offset;
    public int pageNum = 0;
    public int topPosition;
    public long time;

    public ListViewStatus(long time, int limit, boolean hasMore) {
        this.hasMore = new PageValue();
        this.limit = limit;
        this.time = time;
        this.hasMore.setHasMore(hasMore);
    }

    /**
     * Resets to a page size of 20 and assumes more data. The PageValue is cleared in place, so any
     * other holder of it sees the reset.
     */
    public void clearState() {
        this.limit = 20;
        this.offset = 0;
        this.itemPosition = 0;
        this.topPosition = 0;
        this.time = 0;
        this.pageNum = 0;
        this.hasMore.setHasMore(true);
        this.hasMore.setLongValue(0);
        this.hasMore.setIntValue(0);
        this.hasMore.setObject(null);
        this.hasMore.setEntry(null);
    }

    public long getTime() {
        return this.time;
    }

    public boolean hasMore() {
        return this.hasMore.isHasMore();
    }

    public void increasePageNum() {
        this.pageNum++;
    }

    /**
     * With limit 20, two calls take offset from 0 to 40; pageNum is not changed here.
     */
    public void increasePageOffset() {
        this.offset += this.limit;
    }

    public void loadPosition(ListView listView) {
        if (listView != null) {
            listView.setSelectionFromTop(this.itemPosition, this.topPosition);
        }
    }

    public void resetState(int limit, long time) {
        clearState();
        this.limit = limit;
        this.time = time;
    }

    public void savePosition(ListView listView) {
        if (listView != null) {
            this.itemPosition = listView.getFirstVisiblePosition();
            // The first child's top gives how far that row is scrolled past the list edge; with no
            // child it falls back to 0.
            this.topPosition = listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore.setHasMore(hasMore);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHasMore(PageValue hasMore) {
        this.hasMore = hasMore;
    }
}
