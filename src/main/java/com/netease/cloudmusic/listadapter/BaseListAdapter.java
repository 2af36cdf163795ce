/*
 * A list-backed ListView adapter whose subclasses supply only getView. Every mutator changes mList
 * and then calls notifyDataSetChanged so the view redraws. The list-taking constructor adopts the
 * caller's list by reference, and the other constructors keep the default empty ArrayList.
 */
package com.netease.cloudmusic.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.StringRes;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> mList = new ArrayList<>();
    protected Context context;

    /**
     * The list is kept, not copied, so changes the caller makes to dataList show up here.
     */
    public BaseListAdapter(List<T> dataList){
        mList = dataList;
        context = ApplicationWrapper.getInstance();
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public BaseListAdapter() {

    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // Null-safe, so a null list shows as an empty adapter.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void add(T object) {
        // Null items are ignored and no refresh is triggered.
        if (object == null) {
            return;
        }
        mList.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, T object) {
        if (object == null) {
            return;
        }
        mList.add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        if (object == null) {
            return;
        }
        // Refreshes only if the item was actually in the list.
        if (mList.remove(object)) {
            notifyDataSetChanged();
        }
    }

    public T getLastObject() {
        if (getList() != null && getList().size() > 0) {
            return getList().get(getList().size() - 1);
        }
        return null;
    }

    public void appendData(List<T> dataArray) {
        if (dataArray == null) {
            return;
        }
        mList.addAll(dataArray);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, so the list object stays the same. Passing mList itself is
     * copied first, because clear() would otherwise empty it before addAll. A null list simply
     * clears the adapter.
     */
    public void setList(List<T> list) {
        if (null == list) {
            list = new ArrayList<>();
        } else if (list == mList) {
            list = new ArrayList<>(list);
        }
        if (mList.size() != 0) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Resolves strings through the application context, not the adapter's context field.
     */
    public String getString(@StringRes int resId) {
        return ApplicationWrapper.getInstance().getString(resId);
    }

    public String getString(@StringRes int resId, Object... formatArgs){
        return ApplicationWrapper.getInstance().getString(resId,formatArgs);
    }

}
