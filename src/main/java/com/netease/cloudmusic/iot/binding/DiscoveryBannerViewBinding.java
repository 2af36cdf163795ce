/*
 * Wraps the discovery_banner_view layout: a ConstraintLayout root holding a leanback
 * HorizontalGridView and a BannerIndicator. Both inflate overloads pass the tree to bind, which
 * looks up the two children by id and either returns a binding with both set or throws.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.fragment.discovery.BannerIndicator;

/**
 * Binds layout discovery_banner_view: each field is the view with the id of its name.
 */
public final class DiscoveryBannerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalGridView discoveryBannerView;

  @NonNull
  public final BannerIndicator indicator;

  private DiscoveryBannerViewBinding(@NonNull ConstraintLayout rootView, @NonNull HorizontalGridView discoveryBannerView, @NonNull BannerIndicator indicator) {
    this.rootView = rootView;
    this.discoveryBannerView = discoveryBannerView;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params for the root, so the caller must add it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryBannerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.discovery_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryBannerViewBinding bind(@NonNull View rootView) {
    int id;
    // The grid is checked before the indicator, so when both are absent the error names
    // discoveryBannerView.
    missingId: {
      id = R.id.discoveryBannerView;
      HorizontalGridView discoveryBannerView = rootView.findViewById(id);
      if (discoveryBannerView == null) {
        break missingId;
      }
      id = R.id.indicator;
      BannerIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }
      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new DiscoveryBannerViewBinding((ConstraintLayout) rootView, discoveryBannerView, indicator);
    }
    // id holds the failed lookup's id, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
