/*
 * Maps data-binding layout ids and binding-resource ids for this module, and lists three other
 * module mappers as dependencies. Both layout tables it owns are empty, so every layout lookup
 * here ends in 0 or null, and only the five binding-resource names resolve.
 */
package com.netease.nmvideocreator.common;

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
    /**
     * Nothing is ever put into this table, so get returns its default of 0 for any layout id.
     */
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list is built on each call, and its capacity matches the three mappers added.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
          result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
          result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
          result.add(new com.netease.cloudmusic.core.vhbinding.DataBinderMapperImpl());
        return result;
    }


    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
          int layoutId) {
          // With the table empty this test is false, so for every layout the method returns null
          // from the else branch.
          if (tagRequiredIds.get(layoutId) > 0) {
              if (view.getTag() == null) {
                  throw new RuntimeException("view must have a tag");
              }
          } else {
              return null;
          }

        return null;
    }
    @Override
    public String convertBrIdToString(int localId) {
        // Ids 0 to 4 return their names, and any other id returns null.
        return BrIds.brIdToName.get(localId);
    }
    
    @Override
    public int getLayoutId(String tag) {
      if (tag == null) {
          return 0;
      }
      // The map is empty, so every non-null tag also yields 0.
      Integer tmpVal = LayoutIds.layoutIds.get(tag);
      return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
          int layoutId) {
          // Checked first so that views[0] below is never read from a null or empty array.
          if (views == null || views.length == 0) {
              return null;
          }
          if (tagRequiredIds.get(layoutId) > 0) {
              if (views[0].getTag() == null) {
                  throw new RuntimeException("view must have a tag");
              }
          } else {
              return null;
          }

        return null;
    }
    private static class BrIds {
      static final SparseArray<String> brIdToName
          = new SparseArray<String>(6);
      static {
        brIdToName.put(0, "_all");
        brIdToName.put(1, "item");
        brIdToName.put(2, "viewmodel");
        brIdToName.put(3, "data");
        brIdToName.put(4, "click");
      }
    }
    private static class LayoutIds {
      static final HashMap<String, Integer> layoutIds
          = new HashMap<String, Integer>(0);
    }
}
