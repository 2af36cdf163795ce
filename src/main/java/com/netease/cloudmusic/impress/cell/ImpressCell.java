/*
 * Carries one impression record: key, item data, position, adapter, views, timing, and a ViewInfo
 * describing the enclosing item when the cell is nested. Instances are pooled. obtain pops one
 * from a static singly linked list chained through next. recycle resets the fields and pushes the
 * instance back while the list holds fewer than 50. A flag bit marks recycled instances so that a
 * second recycle is ignored, and obtain clears that bit.
 */
package com.netease.cloudmusic.impress.cell;

import android.view.View;

public class ImpressCell {

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private String key;
    private String pageName; //曝光指向的页面
    private View view;
    private int position;
    private long startTime;
    private long duration;
    private Object data;
    private Object adapter;
    private Object extra;
    /**
     * Final, so copyInfo and setInfo overwrite its fields instead of replacing the object.
     */
    private final ViewInfo info = new ViewInfo();
    private View containerView;

    /**
     * Only bit 1, FLAG_RECYCLED, is used.
     */
    private int flags;

    private boolean isRecycled() {
        return (flags & 1) == 1;
    }

    /**
     * Sets this flag if an {@link ImpressCell} instance is recycled
     */
    private static final int FLAG_RECYCLED = 1;

    /**
     * Head of the pool list; cellPoolSize counts its entries and caps it at 50.
     */
    private static ImpressCell sPool;
    private static int cellPoolSize = 0;

    /**
     * Obtains a {@link ImpressCell} instance from the pool, or a new one if the pool is empty.
     * <p>
     * An instance retrieved by invoking this method should at some point be
     * recycled by invoking {@link #recycle()}.
     * </p>
     *
     * @return A {@link ImpressCell} instance.
     */
    public static ImpressCell obtain() {
        if (sPool != null) {
            ImpressCell cell = sPool;
            sPool = cell.next;
            cell.next = null;
            // Clearing the recycled bit lets this instance be recycled again later.
            cell.flags = 0;
            cellPoolSize--;
            return cell;
        }

        // 内存池中无可用实例，新构造一个实例
        return new ImpressCell();
    }

    private void pushToPool() {
        flags = FLAG_RECYCLED;
        reset();
        int maxPoolSize = 50;
        // When the pool is full, the instance is not linked in and is left for garbage collection.
        if (cellPoolSize < maxPoolSize) {
            next = sPool;
            sPool = this;
            cellPoolSize++;
        }
    }

    private ImpressCell next;

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getAdapter() {
        return adapter;
    }

    public ViewInfo getInfo() {
        return info;
    }

    public String getPageName() {
        return pageName;
    }

    public String getKey() {
        return key;
    }

    public Object getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public long getStartTime() {
        return startTime;
    }

    public View getContainerView() {
        return containerView;
    }

    public void recycle() {
        // Without this guard, a second recycle would push the same instance again; if it were the
        // head, its next would point to itself.
        if (isRecycled()) {
            return;
        }
        pushToPool();
    }

    /**
     * Clears references, position, key, page name, extra and the ViewInfo; startTime, duration and
     * flags are not touched here.
     */
    public void reset() {
        info.set(null, null, null, null, 0);
        view = null;
        adapter = null;
        data = null;
        position = 0;
        containerView = null;
        key = null;
        pageName = null;
        extra = null;
    }

    public void setInfo(View view, Object adapter, String pageName, Object data, int pos) {
        info.set(view, adapter, pageName, data, pos);
    }

    public void copyInfo(ImpressCell.ViewInfo viewInfo) {
        if (null == viewInfo) {
            return;
        }
        info.set(viewInfo.getView(), viewInfo.getAdapter(), viewInfo.getPageName(), viewInfo.getData(), viewInfo.getPosition());
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    /**
     * Snapshot of an enclosing item's view, adapter, page name, data and position. Its constructor
     * is package-private, so code outside this package reaches it only through getInfo.
     */
    public static class ViewInfo {

        private View view;
        private Object adapter;
        private String pageName;
        private Object data;
        private int position;

        ViewInfo() {}

        public Object getAdapter() {
            return adapter;
        }

        public Object getData() {
            return data;
        }

        public String getPageName() {
            return pageName;
        }

        public View getView() {
            return view;
        }

        public int getPosition() {
            return position;
        }

        public void set(View view, Object adapter, String pageName, Object data, int pos) {
            this.view = view;
            this.adapter = adapter;
            this.pageName = pageName;
            this.data = data;
            position = pos;
        }
    }
}
