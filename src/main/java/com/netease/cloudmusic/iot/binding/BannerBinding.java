/*
 * Wraps a banner layout rooted at a ConstraintLayout that holds a BannerIndicator and a
 * TvHorizontalGridView, so callers get typed references instead of repeated findViewById calls.
 * inflate builds the view tree and hands it to bind. bind looks up both children in turn and
 * either returns a binding or throws, naming the first id it could not find.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.fragment.discovery.BannerIndicator;

public final class BannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerIndicator indicator;

  @NonNull
  public final TvHorizontalGridView tvGridView;

  private BannerBinding(@NonNull ConstraintLayout rootView, @NonNull BannerIndicator indicator,
      @NonNull TvHorizontalGridView tvGridView) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.tvGridView = tvGridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching is done by hand
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Only the first missing id is reported. For example, if the indicator is found but the grid
    // is not, id is still R.id.os when the break runs, and the message names that resource.
    missingId: {
      id = R.id.or;
      BannerIndicator indicator = rootView.findViewById(R.id.or);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.os;
      TvHorizontalGridView tvGridView = rootView.findViewById(R.id.os);
      if (tvGridView == null) {
        break missingId;
      }

      return new BannerBinding((ConstraintLayout) rootView, indicator, tvGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
