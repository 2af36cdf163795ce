/*
 * A grid that scrolls left and right. Its layout manager is set to horizontal orientation and then
 * configured from the lbHorizontalGridView attributes: rowHeight only when present, and
 * numberOfRows with a default of 1. Both setters hand the value to the layout manager and then
 * request a new layout so the change shows.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.leanback.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal TV grid: columns scroll left and right, numberOfRows items a column.
 */
public class TvHorizontalGridView extends TVBaseGridView {

    public TvHorizontalGridView(Context context) {
        this(context, null);
    }

    public TvHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        initBaseGridViewAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbHorizontalGridView);
        TypedValue height = a.peekValue(R.styleable.lbHorizontalGridView_rowHeight);
        // peekValue returns null when the attribute is absent, which leaves the layout manager's
        // own row height in place rather than forcing 0.
        if (height != null) {
            setRowHeight(a.getLayoutDimension(R.styleable.lbHorizontalGridView_rowHeight, 0));
        }
        // With no numberOfRows attribute the grid has a single row.
        setNumRows(a.getInt(R.styleable.lbHorizontalGridView_numberOfRows, 1));
        // The TypedArray goes back to the pool after the last read and must not be used again.
        a.recycle();
    }

    public void setNumRows(int numRows) {
        mLayoutManager.setNumRows(numRows);
        requestLayout();
    }

    public void setRowHeight(int height) {
        mLayoutManager.setRowHeight(height);
        requestLayout();
    }
}
