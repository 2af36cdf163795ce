/*
 * Picks the generated binding class for a view of one of four layouts and converts between layout
 * tags, layout ids and binding-variable names. A global layout id is first mapped to a local case
 * 1–4, and then the view's tag must match that layout's exact tag string. Unknown ids yield null.
 * collectDependencies names the mappers of other modules. The lookup tables sit in nested classes
 * and are filled on first use.
 */
package com.netease.cloudmusic.common;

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
  public DataBinderMapperImpl() {
  }

  /**
   * Returns the base adapters library's mapper and the vhbinding module's mapper; the list is
   * sized for exactly these two.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.vhbinding.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps each known layout resource id to a local case number. SparseIntArray.get returns 0 for
   * absent keys, which is why callers test for a value above 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(4);

  static {
    layoutIds.put(com.netease.cloudmusic.common.LayoutIds.dummyLayout, 1);
    layoutIds.put(com.netease.cloudmusic.common.LayoutIds.emptyLayout, 2);
    layoutIds.put(com.netease.cloudmusic.common.LayoutIds.layoutListEmpty, 3);
    layoutIds.put(com.netease.cloudmusic.common.LayoutIds.layoutListLoading, 4);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Example: a layoutId equal to LayoutIds.emptyLayout yields 2, so the view's tag must be
    // exactly "layout/emptylayout_0" or an IllegalArgumentException follows.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag cannot be checked and throws rather than returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/dummy_layout_0".equals(tag)) {
            return new com.netease.cloudmusic.common.databinding.DummyLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dummy_layout is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/emptylayout_0".equals(tag)) {
            return new com.netease.cloudmusic.common.databinding.EmptylayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for emptylayout is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/layout_list_empty_0".equals(tag)) {
            return new com.netease.cloudmusic.common.databinding.LayoutListEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_list_empty is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/layout_list_loading_0".equals(tag)) {
            return new com.netease.cloudmusic.common.databinding.LayoutListLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_list_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a layout tag to its resource id. A null or unrecognised tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * For the four known layouts this still throws on an untagged first view. It returns null in
   * every other case, including a null or empty array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Nested holder, so the map is built only when getLayoutId first touches it.
   */
  private static class LayoutIdLookup {

    final static HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(4);

    static {
      layoutIdsByTag.put("layout/dummy_layout_0", com.netease.cloudmusic.common.LayoutIds.dummyLayout);
      layoutIdsByTag.put("layout/emptylayout_0", com.netease.cloudmusic.common.LayoutIds.emptyLayout);
      layoutIdsByTag.put("layout/layout_list_empty_0", com.netease.cloudmusic.common.LayoutIds.layoutListEmpty);
      layoutIdsByTag.put("layout/layout_list_loading_0", com.netease.cloudmusic.common.LayoutIds.layoutListLoading);
    }
  }

  /**
   * Maps binding-variable ids 0–4 to names. The private constructor stops the holder being
   * instantiated.
   */
  private static class BrIdLookup {
    final static SparseArray<String> brIdNames = new SparseArray<String>(5);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "click");
      brIdNames.put(2, "data");
      brIdNames.put(3, "item");
      brIdNames.put(4, "viewmodel");
    }

    private BrIdLookup() {
    }
  }

  /**
   * Returns null for any id outside 0–4, as SparseArray.get does for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdLookup.brIdNames.get(localId);
  }
}
