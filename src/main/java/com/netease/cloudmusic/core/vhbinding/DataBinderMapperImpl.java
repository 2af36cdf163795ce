/*
 * Maps layouts and binding ids for the data binding library, but its layout tables are empty and
 * its id table has a single entry, so the lookups return null or 0 for every layout.
 * collectDependencies returns a one-element list holding the library's base adapters mapper.
 */
package com.netease.cloudmusic.core.vhbinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  private static final SparseIntArray tagRequiredIds;

  static  {
    tagRequiredIds = new SparseIntArray(0);

  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {

    // SparseIntArray.get returns 0 for a missing key and this array is empty, so the else branch
    // runs and null is returned for any layout id.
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
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {

    // Checks the array before view[0] is read below, so null or empty input returns null instead
    // of throwing.
    if(view == null || view.length == 0) {
      return null;
    }

  if (tagRequiredIds.get(layoutId) > 0) {
    if (view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
  } else {
    return null;
  }
    return null;
  }




  @Override
  public String convertBrIdToString(int localId) {
    // Only key 0 maps to a name, "_all"; SparseArray.get gives null for any other id.
    return BrIdLookup.brIds.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map is empty, so a non-null tag also ends with 0, the same result as a null tag.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }



  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds;

    static {
    layoutIds = new HashMap<>(0);
    }
  }


    private static class BrIdLookup {
        static final SparseArray<String> brIds;
        static{
            brIds = new SparseArray<>(2);
            brIds.put(0, "_all");
        }
    }






}
