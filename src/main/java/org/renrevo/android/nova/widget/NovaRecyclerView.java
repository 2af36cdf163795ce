package org.renrevo.android.nova.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.core.drawable.LoadingDrawable;

/**
 * A list that shows its own loading and empty states: a spinner over the whole area while the
 * first page loads, a smaller one at the bottom while more loads, and a line of text when empty.
 */
public class NovaRecyclerView<T> extends RecyclerView {

    private final LoadingDrawable mLoadingDrawable;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowLoadView;
    private boolean mLoadMoreEnabled = true;
    private boolean mLoadingMore;
    @Nullable
    private CharSequence mEmptyText;
    private boolean mShowEmpty;

    public NovaRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mLoadingDrawable = new LoadingDrawable(Color.WHITE, 3 * density);
        mLoadingDrawable.setCallback(this);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * density);
        showMiniPlayerBarStub(false);
    }

    /**
     * The phone build keeps room for a mini player bar under the list; this build has none.
     */
    public void showMiniPlayerBarStub(boolean show) {
        if (show) {
            addPlaceholderView(0);
        }
    }

    /**
     * Keeps height pixels free below the last item.
     */
    public void addPlaceholderView(int height) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
        setClipToPadding(false);
    }

    /**
     * Colour of the empty and loading-more text drawn over the list.
     */
    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void showLoadView() {
        mShowLoadView = true;
        mLoadingDrawable.start();
        invalidate();
    }

    public void hideLoadView() {
        mShowLoadView = false;
        updateSpinner();
        invalidate();
    }

    public void showEmptyView(@Nullable CharSequence text) {
        mShowEmpty = true;
        mEmptyText = text;
        invalidate();
    }

    public void hideEmptyView() {
        mShowEmpty = false;
        invalidate();
    }

    public void enableLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnabled = false;
        setLoadingMore(false);
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore && mLoadMoreEnabled;
        updateSpinner();
        invalidate();
    }

    private void updateSpinner() {
        if (mShowLoadView || mLoadingMore) {
            mLoadingDrawable.start();
        } else {
            mLoadingDrawable.stop();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mLoadingDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int size = mLoadingDrawable.getIntrinsicWidth() > 0 ? mLoadingDrawable.getIntrinsicWidth()
                : Math.round(36 * getResources().getDisplayMetrics().density);
        int cx = getWidth() / 2;
        if (mShowLoadView || mLoadingMore) {
            int cy = mShowLoadView ? getHeight() / 2 : getHeight() - getPaddingBottom() - size;
            mLoadingDrawable.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            mLoadingDrawable.draw(canvas);
        } else if (mShowEmpty && mEmptyText != null) {
            canvas.drawText(mEmptyText, 0, mEmptyText.length(), cx, getHeight() / 2f, mTextPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpinner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLoadingDrawable.stop();
    }

    public static class NovaViewHolder extends RecyclerView.ViewHolder {
        public NovaViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the list's items; subclasses create and bind the holders of the "normal" items.
     */
    public abstract static class NovaAdapter<T, VH extends NovaViewHolder> extends RecyclerView.Adapter<NovaViewHolder> {
        protected List<T> mItems = new ArrayList<>();

        public List<T> getItems() {
            return mItems;
        }

        public void setItems(List<T> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void addItems(List<T> items) {
            if (items == null) return;
            int start = getNormalItemCount();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }

        public int getNormalItemCount() {
            return mItems.size();
        }

        protected int getNormalItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateNormalViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindNormalViewHolder(VH holder, int position);

        @Override
        public int getItemCount() {
            return getNormalItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getNormalItemViewType(position);
        }

        @NonNull
        @Override
        public NovaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateNormalViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull NovaViewHolder holder, int position) {
            onBindNormalViewHolder((VH) holder, position);
        }
    }
}
