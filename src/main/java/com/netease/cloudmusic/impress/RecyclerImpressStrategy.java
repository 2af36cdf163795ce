/*
 * Connects the list strategy to an ImpressRecyclerView by turning scroll events and adapter
 * full-change notifications into calls to addPreDrawListenerForOnce. The view drives it: attaching
 * to a window calls onFinish, which adds a fresh scroll listener, and detaching calls onPrepare,
 * which removes it. setAdapter calls onBind with the old adapter to unregister the data observer,
 * and onUnbind with a qualifying new adapter to register a new one. Cells it builds carry the
 * recycler, its adapter and the view holder's class name.
 */
package com.netease.cloudmusic.impress;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.impress.cell.ImpressCell;
import com.netease.cloudmusic.impress.view.ImpressRecyclerView;

public class RecyclerImpressStrategy extends ListImpressStrategy {

    private ImpressRecyclerView recyclerView;

    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.AdapterDataObserver adapterObserver;

    public RecyclerImpressStrategy(ImpressRecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
    }

    @Override
    public void onPrepare() {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onBind(Object object) {
        // Unregisters only adapters that pass shouldImpressForAdapter, the same test setAdapter
        // applies before onUnbind registers an observer on them.
        if (adapterObserver != null && object instanceof RecyclerView.Adapter
            && ImpressRecyclerView.shouldImpressForAdapter(object)) {
            ((RecyclerView.Adapter)object).unregisterAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public void onFinish() {

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                doTriggerLog(String.format("事件：%s onScrolled", RecyclerImpressStrategy.this.recyclerView.getClass()
                        .getSimpleName()));
                addPreDrawListenerForOnce();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onUnbind(@NonNull Object object) {
        // The argument must be a RecyclerView.Adapter or the cast fails; only the full-change
        // callback is overridden, so item-range notifications such as notifyItemInserted do not
        // trigger here.
        adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                doTriggerLog(String.format("事件：%s onChanged", recyclerView.getClass()
                        .getSimpleName()));
                addPreDrawListenerForOnce();
            }
        };
        ((RecyclerView.Adapter)object).registerAdapterDataObserver(adapterObserver);
    }

    @Override
    protected View getView() {
        return recyclerView;
    }

    @Override
    protected int getItemPosition(View view) {
        return recyclerView.getChildAdapterPosition(view);
    }

    @Override
    protected ImpressCell genCell(View view) {
        ImpressCell cell = super.genCell(view);
        // The holder is null when that position is not laid out, and the page name is then left
        // unchanged.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(cell.getPosition());
        if (holder != null) {
            cell.setPageName(holder.getClass()
                    .getSimpleName());
        }
        cell.setView(recyclerView);
        cell.setAdapter(recyclerView.getAdapter());
        return cell;
    }

    @Override
    protected Object getItemData(int position) {
        return recyclerView.getContentItem(position);
    }
}
