/*
 * Wires per-item focus and click callbacks into a leanback bridge adapter. A subclass overrides
 * the two factory methods; the adapter calls them once, on the first view holder it creates. Each
 * new holder's view then gets lambdas that forward the event with the presenter holder and the
 * bound item, plus the adapter position for focus.
 */
package com.netease.cloudmusic.tv.widgets.focus;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * An {@link ItemBridgeAdapter} that reports each item's focus changes and clicks, with the
 * presenter's holder and the item, to the listeners a subclass creates.
 */
public class ItemBridgeAdapter2 extends ItemBridgeAdapter {

    public interface ItemFocusListener {
        void onItemFocusChanged(View view, Presenter.ViewHolder holder, Object item, boolean hasFocus, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, Presenter.ViewHolder holder, Object item);
    }

    private ItemFocusListener focusListener;
    private ItemClickListener clickListener;
    /**
     * Makes the two factories run only once per adapter; a null result leaves that kind of event
     * unreported for every item.
     */
    private boolean listenersCreated;

    public ItemBridgeAdapter2(ObjectAdapter adapter) {
        super(adapter);
    }

    /**
     * The default null means no focus listener of this class is set on item views.
     */
    protected ItemFocusListener createItemFocusListener() {
        return null;
    }

    protected ItemClickListener createItemClickListener() {
        return null;
    }

    @Override
    protected void onCreate(final ViewHolder viewHolder) {
        super.onCreate(viewHolder);
        if (!listenersCreated) {
            listenersCreated = true;
            focusListener = createItemFocusListener();
            clickListener = createItemClickListener();
        }
        View view = viewHolder.getViewHolder().view;
        // Set before the bridge chains its own focus listener, so both run.
        if (focusListener != null) {
            // The item and position are read when the event fires, not when the holder is created,
            // so a recycled holder reports what it is bound to now; the position is
            // RecyclerView.NO_POSITION if the holder is not bound at that moment.
            view.setOnFocusChangeListener((v, hasFocus) -> focusListener.onItemFocusChanged(
                    v, viewHolder.getViewHolder(), viewHolder.getItem(), hasFocus, viewHolder.getAdapterPosition()));
        }
        if (clickListener != null) {
            // Setting a click listener also makes the view clickable.
            view.setOnClickListener(v -> clickListener.onItemClick(v, viewHolder.getViewHolder(), viewHolder.getItem()));
        }
    }
}
