/*
 * Declares the data-binding holder for a layout with a FrameLayout, a divider, a
 * MusicVerticalGridView and a nested status panel binding. The class is abstract. Its inflate
 * methods hand the layout id to ViewDataBinding.inflateInternal, and the data binding library
 * returns the concrete subclass registered for that layout. That subclass's constructor must call
 * the protected constructor here, which fills the four fields.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.app.ui.MusicVerticalGridView;
import com.netease.cloudmusic.tv.R;

public abstract class MusicVerticalGridBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final MusicVerticalGridView gridView;

  @NonNull
  public final LayoutStatusPanelBinding footerBinding;

  protected MusicVerticalGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, View divider, MusicVerticalGridView gridView,
      LayoutStatusPanelBinding footerBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.divider = divider;
    this.gridView = gridView;
    this.footerBinding = footerBinding;
  }

  @NonNull
  public static MusicVerticalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component set through DataBindingUtil, which is null when none
    // has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MusicVerticalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MusicVerticalGridBinding>inflateInternal(inflater, R.layout.i9, root, attachToRoot, component);
  }
}
