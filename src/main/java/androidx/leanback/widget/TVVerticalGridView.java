/*
 * A grid that scrolls up and down. Its layout manager is set to vertical orientation and then
 * configured from the lbVerticalGridView attributes: columnWidth only when present, and
 * numberOfColumns with a default of 1. In vertical orientation the layout manager's rows are the
 * columns across the screen, so both setters forward to its row methods and then request a new
 * layout.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.leanback.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical TV grid: rows scroll up and down, numberOfColumns items a row.
 */
public class TVVerticalGridView extends TVBaseGridView {

    public TVVerticalGridView(Context context) {
        this(context, null);
    }

    public TVVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        initBaseGridViewAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbVerticalGridView);
        TypedValue width = a.peekValue(R.styleable.lbVerticalGridView_columnWidth);
        // peekValue returns null when the attribute is absent, which leaves the layout manager's
        // own size in place rather than forcing 0.
        if (width != null) {
            setColumnWidth(a.getLayoutDimension(R.styleable.lbVerticalGridView_columnWidth, 0));
        }
        // With no numberOfColumns attribute the grid has a single column.
        setNumColumns(a.getInt(R.styleable.lbVerticalGridView_numberOfColumns, 1));
        // The TypedArray goes back to the pool after the last read and must not be used again.
        a.recycle();
    }

    public void setNumColumns(int numColumns) {
        // Columns across a vertical grid are the layout manager's rows.
        mLayoutManager.setNumRows(numColumns);
        requestLayout();
    }

    public void setColumnWidth(int width) {
        // A column's width is the layout manager's row height in vertical orientation.
        mLayoutManager.setRowHeight(width);
        requestLayout();
    }
}
