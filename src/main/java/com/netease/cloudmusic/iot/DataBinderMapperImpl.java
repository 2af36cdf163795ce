/*
 * Maps two layout resources to their generated data-binding classes by checking the root view's
 * tag, and lists other modules' mappers for the binding framework to consult as well. A layout id
 * is first turned into a local code through INTERNAL_LAYOUT_ID_LOOKUP, then the tag string picks
 * the binding class or raises an exception. Reverse lookups turn a tag into a layout id and a
 * binding id into its variable name.
 */
package com.netease.cloudmusic.iot;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.iot.binding.TabPagerImplBinding;
import com.netease.cloudmusic.iot.binding.MusicVerticalGridBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LISTLAYOUT = 1;

  private static final int LAYOUT_SOURCELISTLAYOUT = 2;

  /**
   * SparseIntArray returns 0 for unknown keys, which is why lookups treat only a positive code as
   * a match.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.cloudmusic.tv.R.layout.i9, LAYOUT_LISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.cloudmusic.tv.R.layout.ll, LAYOUT_SOURCELISTLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout inflated without its binding tag is treated as an error and throws instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LISTLAYOUT: {
          // Only this exact tag string is accepted; list_layout is bound with
          // MusicVerticalGridBindingImpl and any other tag throws IllegalArgumentException.
          if ("layout/list_layout_0".equals(tag)) {
            return new MusicVerticalGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SOURCELISTLAYOUT: {
          if ("layout/source_list_layout_0".equals(tag)) {
            return new TabPagerImplBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for source_list_layout is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first view's tag is checked, and null is returned on every path, including for the
    // two known layouts.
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
    // Reverse of the tag-to-layout mapping; a null or unknown tag gives 0, the same value used for
    // not found above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 9 return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 12 matches the twelve mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.appcommon.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.commonui.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ikv.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.music.audioeffect.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.music.base.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.music.base.audioeffect.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.music.base.audioeffect.model.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.music.base.visualizer.DataBinderMapperImpl());
    result.add(new com.netease.nmvideocreator.common.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Id 0 maps to _all; the other names follow in alphabetical order with consecutive ids.
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
      sKeys.put(2, "clickListener");
      sKeys.put(3, "data");
      sKeys.put(4, "item");
      sKeys.put(5, "last");
      sKeys.put(6, "selected");
      sKeys.put(7, "uiMeta");
      sKeys.put(8, "viewmodel");
      sKeys.put(9, "visility");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      // Keys must equal the tags tested in getDataBinder and values the ids in
      // INTERNAL_LAYOUT_ID_LOOKUP, or the forward and reverse lookups disagree.
      sKeys.put("layout/list_layout_0", com.netease.cloudmusic.tv.R.layout.i9);
      sKeys.put("layout/source_list_layout_0", com.netease.cloudmusic.tv.R.layout.ll);
    }
  }
}
