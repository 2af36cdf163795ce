/*
 * Paged list adapter that appends one status row after the content while the load state is
 * LOADING, EMPTY, ERROR or NOMORE. Item count, view type, holder creation and binding are final
 * here: they route type 1 to a StatusViewHolder and every other type to the subclass's
 * createContentViewHolder and bindContentViewHolder. Item diffing uses ICompare when items
 * implement it and otherwise compares references.
 */
package com.netease.cloudmusic.common.framework2.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.common.framework.ICompare;
import com.netease.cloudmusic.common.list.ListDataSource;
import com.netease.cloudmusic.common.state.LoadState2;
import com.netease.cloudmusic.impress.cell.ContentItemProvider;
import com.netease.cloudmusic.reportcore.click.ClickTracker;

public abstract class StatusPagedAdapter<T, VH extends RecyclerView.ViewHolder> extends PagedListAdapter<T, RecyclerView.ViewHolder> implements ContentItemProvider<T> {
    protected View.OnClickListener clickListener;
    protected ListDataSource<T> dataSource;
    private View footerView;
    /**
     * Null or any state outside the four above means no status row.
     */
    protected LoadState2 loadState;
    private String emptyText;

    public abstract void bindContentViewHolder(@NonNull VH vh, int i);

    public abstract VH createContentViewHolder(@NonNull ViewGroup viewGroup, int i);

    protected StatusPagedAdapter() {
        this((ListDataSource) null);
    }

    protected StatusPagedAdapter(ListDataSource dataSource) {
        this(dataSource, (View.OnClickListener) null);
    }

    protected StatusPagedAdapter(ListDataSource dataSource, View.OnClickListener clickListener) {
        super(new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                if (oldItem instanceof ICompare) {
                    return ((ICompare) oldItem).areItemsTheSame(newItem);
                }
                // Without ICompare two items match only if they are the same object.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                if (oldItem instanceof ICompare) {
                    return ((ICompare) oldItem).areContentsTheSame(newItem);
                }
                // Without ICompare this falls back to reference identity, so the same object
                // always counts as having unchanged contents.
                return areItemsTheSame(oldItem, newItem);
            }
        });
        this.dataSource = dataSource;
        this.clickListener = clickListener;
    }

    public int getContentCount() {
        return super.getItemCount();
    }

    protected StatusViewHolder createStatusViewHolder(Context context) {
        return new StatusViewHolder(context, this.clickListener);
    }

    protected boolean hasStatusItem(LoadState2 loadState2) {
        return loadState2 == LoadState2.LOADING || loadState2 == LoadState2.EMPTY || loadState2 == LoadState2.ERROR || loadState2 == LoadState2.NOMORE;
    }

    @Override
    public T getContentItem(int position) {
        // Returns null for negative positions and for the status row, whose position equals
        // getContentCount().
        if (getContentCount() > position && position >= 0) {
            return getItem(position);
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        int contentCount = getContentCount();
        // Example: 10 loaded items in LOADING state give 11 rows, the last being the status row;
        // in a state outside the four the count stays 10.
        return hasStatusItem(this.loadState) ? contentCount + 1 : contentCount;
    }

    @Override
    public int getItemViewType(int position) {
        // the trailing status row uses view type 1
        if (hasStatusItem(this.loadState) && position == getItemCount() - 1) {
            return 1;
        }
        return getNormalItemViewType(position);
    }

    /**
     * Subclasses returning their own types must avoid 1, which onCreateViewHolder and
     * onBindViewHolder reserve for the status row.
     */
    public int getNormalItemViewType(int position) {
        return 100;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            View view = this.footerView;
            // A footer view, when set, replaces the standard state display and the empty text.
            if (view != null) {
                ((StatusViewHolder) holder).setCustomView(this.loadState, view);
            } else {
                ((StatusViewHolder) holder).show(this.loadState, this.emptyText);
            }
        } else {
            bindContentViewHolder((VH) holder, position);
        }
        // Runs for the status row as well as content rows.
        ClickTracker.onItemBound(holder, position);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return createStatusViewHolder(parent.getContext());
        }
        return createContentViewHolder(parent, viewType);
    }
}
