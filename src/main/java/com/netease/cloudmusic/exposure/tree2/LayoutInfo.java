/*
 * Plain mutable holder for a node's visible, display and clip rectangles, its index and count, and
 * a visibility flag.
 */
package com.netease.cloudmusic.exposure.tree2;

import android.graphics.Rect;

public class LayoutInfo {
    /**
     * visible rect <br>
     * 结合观察者的上下文信息，可以知道实际上的可见区域
     */
    public Rect visibleRect = new Rect();
    /**
     * 当前view在屏幕上的位置，可能会超出父view的显示范围
     */
    public Rect displayRect = new Rect();

    public Rect clipRect = new Rect();

    public int index = 0;

    public int count = 0;

    public boolean visible = true;
}
