/*
 * Provides the data binding mapper for the audio effect model package, which declares no layouts:
 * its lookups of BR ids, layout tags and binders, for one view or a view array, return null or 0,
 * and the androidx base adapters mapper is its sole dependency.
 */
package com.netease.cloudmusic.music.base.audioeffect.model;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * This module maps no layouts of its own; getDataBinder returns null, so bindings come from the
 * mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> depsList = new ArrayList<DataBinderMapper>(1);
    depsList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return depsList;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * The array form, used for layouts with several root views, likewise finds nothing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View[] views, int layoutId) {
    return null;
  }
}
