/*
 * View binding for a frame whose one child of interest is a text view: inflate builds the layout,
 * optionally adds it to a parent, then hands the root to bind, which casts the root and looks up
 * the child.
 */
package com.netease.cloudmusic.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout common_loading: each field is the view with the id of its name.
 */
public final class LoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView loadingText;


  private LoadingBinding(@NonNull FrameLayout rootView, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false and added by hand below, so the returned root is the
    // layout's own frame; passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.common_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout throws ClassCastException, and a layout without a
    // loadingText view leaves that field null.
    return new LoadingBinding((FrameLayout) rootView, (TextView) rootView.findViewById(R.id.loadingText));
  }
}
