/*
 * Abstract RecyclerView adapter that also acts as a ContentItemProvider. Subclasses own the item
 * list through getItems, setItems, addItems and getContentItem, while the base only stores a click
 * listener for them to read.
 */
package com.netease.cloudmusic.common.framework.list;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.common.framework.LegacyFramework;
import com.netease.cloudmusic.impress.cell.ContentItemProvider;

import java.util.List;

/**
 * 封装了列表刷新、点击操作类的adapter基类
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ContentItemProvider<T> {
    /**
     * Typed as the memberless LegacyFramework marker; nothing here calls it.
     */
    protected LegacyFramework mItemOnClickListener;

    /**
     * Redeclared abstract so each subclass must map an adapter position to its item.
     */
    @Override
    public abstract T getContentItem(int postion);

    public LegacyFramework getItemOnClickListener() {
        return mItemOnClickListener;
    }

    public abstract List<T> getItems();

    public abstract void setItems(List<T> beans);

    public abstract void addItems(List<T> items);

    public void setmItemOnClickListener(LegacyFramework mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }
}
