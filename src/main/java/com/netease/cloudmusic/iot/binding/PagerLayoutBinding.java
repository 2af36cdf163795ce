/*
 * Binds a RelativeLayout-rooted layout to a focus-handling frame, a view pager and an overlay
 * view. inflate builds the tree and passes its root to bind. bind resolves ov, ow and ak7 in that
 * order and throws on the first missing id, so callers get either a fully populated binding or an
 * exception.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVLeanbackViewPager;

public final class PagerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TvFocusFrameLayout, so the view under ov must be that class or a subclass.
   */
  @NonNull
  public final TvFocusFrameLayout focusFrame;

  @NonNull
  public final TVLeanbackViewPager discoveryViewPager;

  /**
   * A plain View: any view type under ak7 satisfies the lookup.
   */
  @NonNull
  public final View overlayView;

  private PagerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TvFocusFrameLayout focusFrame, @NonNull TVLeanbackViewPager discoveryViewPager,
      @NonNull View overlayView) {
    this.rootView = rootView;
    this.focusFrame = focusFrame;
    this.discoveryViewPager = discoveryViewPager;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself, which is what bind expects.
    // The optional attach happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.dg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ov;
      TvFocusFrameLayout focusFrame = (TvFocusFrameLayout) rootView.findViewById(id);
      if (focusFrame == null) {
        break missingId;
      }

      id = R.id.ow;
      TVLeanbackViewPager discoveryViewPager = (TVLeanbackViewPager) rootView.findViewById(id);
      if (discoveryViewPager == null) {
        break missingId;
      }

      id = R.id.ak7;
      View overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws if the layout's root is of another type.
      return new PagerLayoutBinding((RelativeLayout) rootView, focusFrame, discoveryViewPager, overlayView);
    }
    // id is whichever of ov, ow or ak7 was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
