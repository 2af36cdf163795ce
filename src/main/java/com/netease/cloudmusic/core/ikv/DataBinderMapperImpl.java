/*
 * Maps binding variable ids and layout tags for a data binding module that declares no layouts of
 * its own. It returns three other mappers as dependencies, resolves five variable ids to names,
 * and answers every layout lookup with 0 or null, because both the layout map and the tag-required
 * table are empty.
 */
package com.netease.cloudmusic.core.ikv;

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
   * Empty, so get returns 0 for any layout id and the tag checks below never throw.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> depsList = new ArrayList<DataBinderMapper>(3);
    depsList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    depsList.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    depsList.add(new com.netease.cloudmusic.core.vhbinding.DataBinderMapperImpl());
    return depsList;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 4 are absent, and SparseArray.get returns null for them.
    return BrNameHolder.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View view, int layoutId) {
    if(tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Null tells the caller that this mapper has no binding for the layout.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    // A missing tag yields 0, which avoids unboxing a null Integer.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View[] views, int layoutId) {
    // Only the first view's tag is checked, and the null and length guards come first so views[0]
    // is never read from an empty array.
    if(views != null && views.length != 0 && tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Held in a nested class, so the map is built only when convertBrIdToString first touches it.
   */
  private static class BrNameHolder {
    static final SparseArray<String> brNames = new SparseArray<String>(5);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "click");
      brNames.put(2, "data");
      brNames.put(3, "item");
      brNames.put(4, "viewmodel");
    }
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
