/*
 * Declares the data-binding holder for a layout with a tab bar and a view pager, exposing a root
 * view, a MusicTVTabLayout and a LeanbackViewPager as final fields. Subclasses supply the actual
 * views through the protected constructor. The static inflate methods go through
 * ViewDataBinding.inflateInternal and cast its result to this type.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.tab.LeanbackViewPager;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;

public abstract class SourceListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MusicTVTabLayout tabLayout;

  @NonNull
  public final LeanbackViewPager viewPager;

  /**
   * The component, root and observable field count go to ViewDataBinding unchanged; only the three
   * view references are kept here.
   */
  protected SourceListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View rootView, MusicTVTabLayout tabLayout, LeanbackViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static SourceListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which is null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SourceListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the binding created for this layout is a SourceListLayoutBinding
    // subclass.
    return (SourceListLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ll, root,
        attachToRoot, component);
  }
}
