/*
 * Data-binding mapper for a module with no bound layouts of its own: both layout lookup tables
 * stay empty, so getDataBinder always returns null and getLayoutId returns 0, leaving binding to
 * the four mappers from collectDependencies. convertBrIdToString names binding variable ids 0 to
 * 4.
 */
package com.netease.cloudmusic.music.base.visualizer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity matches the four dependency mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
        result.add(new com.netease.cloudmusic.music.base.DataBinderMapperImpl());
        result.add(new com.netease.cloudmusic.music.base.audioeffect.model.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key and this table has no entries, so the tag
        // check is never reached and null is returned.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null gives 0 directly; any other tag also gives 0 because the map is empty.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for any id outside 0 to 4.
        String tmpVal = InnerBrLookup.sKeys.get(id);
        return tmpVal;
    }
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    private static class InnerBrLookup {
        /**
         * Ids 0 to 4 are contiguous, matching the initial capacity of 5.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(5);
        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "click");
            sKeys.put(2, "data");
            sKeys.put(3, "item");
            sKeys.put(4, "viewmodel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
