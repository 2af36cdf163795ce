/*
 * Arranges visible children in rows that wrap when the next child would exceed the content width,
 * with an optional cap on the number of rows. Each onMeasure discards the previous FlowLine list
 * and rebuilds it: it measures every visible child, puts it in the current line or a new one, then
 * adds up line heights and spacing to get its own height. onLayout walks those same lines in
 * order, so it depends on the measure pass that came before it. Children that do not fit under the
 * cap are removed from the layout during measurement, not hidden.
 */
package com.netease.cloudmusic.tv.activity.newplayer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.iot.Styleables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FlowLayout2 extends ViewGroup {
    /**
     * Horizontal gap in pixels between neighbouring children of a line; defaults to 2.
     */
    private int itemSpacing;
    /**
     * Vertical gap added between consecutive lines but not after the last one.
     */
    private int lineSpacing;
    /**
     * Maximum number of lines; 0 means no limit.
     */
    private int maxLine;
    /**
     * Rebuilt by each onMeasure and read by the following onLayout.
     */
    private List<FlowLine> lines = new LinkedList();
    /**
     * Filled and emptied within a single onMeasure call.
     */
    private List<View> overflowViews = new ArrayList();
    /**
     * Line that receives the next child; reset to null at the start of each measure pass.
     */
    private FlowLine currentLine;

    /**
     * Collects one row's children and tracks the row's running width and its tallest child's
     * height.
     */
    class FlowLine {
        private int itemSpacing;
        private int lineHeight;
        private int lineWidth;
        private int maxWidth;
        private List<View> views = new LinkedList();

        public FlowLine(int maxWidth, int itemSpacing) {
            this.maxWidth = maxWidth;
            this.itemSpacing = itemSpacing;
        }

        /**
         * The first view is always accepted, even one wider than maxWidth, so an oversized child
         * gets a line of its own. Later views fit while lineWidth plus spacing plus their width
         * stays within maxWidth. For example, with maxWidth 300, spacing 2 and lineWidth 200, a 98
         * px child fits and a 99 px child does not.
         */
        public boolean canAddView(View view) {
            int measuredWidth = view.getMeasuredWidth();
            if (this.views.size() == 0) {
                return true;
            }
            int newWidth = this.lineWidth + measuredWidth + this.itemSpacing;
            int maxWidth = this.maxWidth;
            return newWidth <= maxWidth;
        }

        public void addView(View view) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            if (this.views.size() == 0) {
                int maxWidth = this.maxWidth;
                // An oversized first view is recorded as exactly maxWidth wide. Any later view
                // therefore fails canAddView.
                if (measuredWidth > maxWidth) {
                    this.lineWidth = maxWidth;
                } else {
                    this.lineWidth = measuredWidth;
                }
                this.lineHeight = measuredHeight;
            } else {
                // Later views add their own width plus one spacing, and lineHeight grows to the
                // tallest child.
                this.lineWidth += measuredWidth + this.itemSpacing;
                int height = this.lineHeight;
                if (height <= measuredHeight) {
                    height = measuredHeight;
                }
                this.lineHeight = height;
            }
            this.views.add(view);
        }

        // Lays the views out left to right, each centred vertically in the line.
        public void layoutViews(int left, int top) {
            int size = this.views.size();
            int offset = 0;
            for (int index = 0; index < size; index++) {
                View view = this.views.get(index);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                int lineHeight = this.lineHeight;
                // Half of the spare height. A 25 px child in a 40 px line gives 7.5, and adding
                // 0.5 then truncating turns that into 8.
                float halfGap = (lineHeight - measuredHeight) / 2.0f;
                int childLeft = left + offset;
                int childTop = (int) (0.5f + halfGap);
                // Children keep their measured size, so a child wider than the line extends past
                // its right edge.
                view.layout(childLeft, top + childTop, childLeft + measuredWidth, top + measuredHeight + childTop);
                offset += measuredWidth + this.itemSpacing;
            }
        }
    }

    /**
     * Ignores the given bounds and stacks lines downward from the padding corner, adding each
     * line's height and lineSpacing between lines.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int index = 0;
        for (FlowLine flowLine : this.lines) {
            int next = index + 1;
            flowLine.layoutViews(paddingLeft, paddingTop);
            paddingTop += flowLine.lineHeight;
            // Spacing is skipped after the last line, matching the height that onMeasure computed.
            if (index != this.lines.size() - 1) {
                paddingTop += this.lineSpacing;
            }
            index = next;
        }
    }

    @Override // android.view.View
    @SuppressLint({"DrawAllocation"})
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clearing first keeps lines from an earlier pass from being laid out again.
        this.lines.clear();
        this.currentLine = null;
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // Content width shared by every line. It comes from the spec size whatever the mode, so a
        // spec of size 0 leaves no room and every child starts its own line.
        int paddingLeft = size - (getPaddingLeft() + getPaddingRight());
        int childCount = getChildCount();
        int lineIndex = 0;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childAt = getChildAt(childIndex);
            // 8 is View.GONE. Gone children are neither measured nor placed, while INVISIBLE ones
            // still take up space.
            if (childAt.getVisibility() != 8) {
                // measureChild accounts for this view's padding but not for child margins.
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                // The first line is created only when a visible child arrives. With no visible
                // children the view measures to its vertical padding alone.
                if (this.currentLine == null) {
                    this.currentLine = new FlowLine(paddingLeft, this.itemSpacing);
                    this.lines.add(this.currentLine);
                }
                FlowLine flowLine = this.currentLine;
                if (flowLine.canAddView(childAt)) {
                    FlowLine flowLine2 = this.currentLine;
                    flowLine2.addView(childAt);
                } else {
                    // maxLine 0 means no cap, so a child that does not fit always starts a new
                    // line.
                    if (this.maxLine == 0) {
                        FlowLine flowLine3 = new FlowLine(paddingLeft, this.itemSpacing);
                        this.currentLine = flowLine3;
                        flowLine3.addView(childAt);
                        this.lines.add(flowLine3);
                    } else if (this.lines.size() < this.maxLine) {
                        this.currentLine = new FlowLine(paddingLeft, this.itemSpacing);
                        FlowLine flowLine4 = this.currentLine;
                        flowLine4.addView(childAt);
                        this.lines.add(flowLine4);
                    } else {
                        // Once the cap is reached, a child that misses the last line is queued for
                        // removal. A later, narrower child can still join that last line if it
                        // fits.
                        this.overflowViews.add(childAt);
                    }
                }
            }
        }
        // Height is vertical padding plus each line's height plus spacing between lines. Two lines
        // of 40 and 30 with spacing 2 and no padding give 72.
        int paddingTop = getPaddingTop() + getPaddingBottom();
        int size2 = this.lines.size();
        while (lineIndex < size2) {
            paddingTop += this.lines.get(lineIndex).lineHeight;
            if (lineIndex != this.lines.size() - 1) {
                paddingTop += this.lineSpacing;
            }
            lineIndex++;
        }
        // Views that did not fit within maxLine lines are removed.
        if (this.overflowViews.size() > 0) {
            // Removal waits until the child loop has finished, because removing inside it would
            // shift the indices it walks; removeView also requests a new layout.
            Iterator<View> it = this.overflowViews.listIterator();
            while (it.hasNext()) {
                removeView(it.next());
            }
            this.overflowViews.clear();
        }
        // Width is always the full spec size rather than the widest line.
        setMeasuredDimension(size, paddingTop);
    }

    /**
     * Only stores the value; it applies from the next measure pass, and nothing here requests one.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Without attributes, both spacings default to 2 px and the line count is unlimited. Otherwise
     * the entries at indices 4, 11 and 8 of Styleables.flowLayoutAttrs set itemSpacing,
     * lineSpacing and maxLine.
     */
    public FlowLayout2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.itemSpacing = 2;
        this.lineSpacing = 2;
        this.maxLine = 0;
        if (attributeSet != null) {
            int[] attrs = Styleables.flowLayoutAttrs;
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, attrs);
            this.itemSpacing = obtainStyledAttributes.getDimensionPixelOffset(4, 2);
            this.lineSpacing = obtainStyledAttributes.getDimensionPixelOffset(11, 2);
            this.maxLine = obtainStyledAttributes.getInt(8, 0);
            // The TypedArray must not be read after recycle.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Passes defStyleAttr 0; this two-argument form is the one used when the view is inflated from
     * XML.
     */
    public FlowLayout2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
