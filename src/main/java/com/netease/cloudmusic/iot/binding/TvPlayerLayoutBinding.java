/*
 * Binds the player screen layout: a ViewStub, a fragment container, a TvFrameLayout, a
 * TvAutoScrollView and two included sub-layouts, each wrapped in its own binding. inflate creates
 * the layout unattached, and bind then resolves each child in turn. The included layouts are
 * delegated to TvDetailHeaderBinding and LayoutStatusContainerBinding, and callers reach nested
 * views through those sub-bindings rather than through this class.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.iot.databinding.LayoutStatusContainerBinding;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvAutoScrollView;
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFrameLayout;

public final class TvPlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewStub detailStub;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TvFrameLayout tvFrame;

  @NonNull
  public final TvDetailHeaderBinding podcastInfoContainer;

  @NonNull
  public final TvAutoScrollView autoScrollView;

  @NonNull
  public final LayoutStatusContainerBinding statusContainer;

  private TvPlayerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub detailStub, @NonNull FragmentContainerView fragmentContainer,
      @NonNull TvFrameLayout tvFrame, @NonNull TvDetailHeaderBinding podcastInfoContainer,
      @NonNull TvAutoScrollView autoScrollView, @NonNull LayoutStatusContainerBinding statusContainer) {
    this.rootView = rootView;
    this.detailStub = detailStub;
    this.fragmentContainer = fragmentContainer;
    this.tvFrame = tvFrame;
    this.podcastInfoContainer = podcastInfoContainer;
    this.autoScrollView = autoScrollView;
    this.statusContainer = statusContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs. The view is
    // added to the parent separately, and only when attachToParent is set.
    View root = inflater.inflate(R.layout.ea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPlayerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.nt;
      // The child is looked up as a ViewStub, so bind expects a hierarchy in which that stub has
      // not yet been replaced by inflating it.
      ViewStub contentStub = rootView.findViewById(R.id.nt);
      if (contentStub == null) {
        break missingId;
      }

      id = R.id.tb;
      FragmentContainerView fragmentContainer = rootView.findViewById(R.id.tb);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.a0j;
      TvFrameLayout tvFrame = rootView.findViewById(R.id.a0j);
      if (tvFrame == null) {
        break missingId;
      }

      id = R.id.a_h;
      // Only the included root is checked here. Its inner views are resolved by
      // TvDetailHeaderBinding.bind, which runs before the remaining lookups.
      View headerLayout = rootView.findViewById(R.id.a_h);
      if (headerLayout == null) {
        break missingId;
      }
      TvDetailHeaderBinding binding_headerLayout = TvDetailHeaderBinding.bind(headerLayout);

      id = R.id.aee;
      TvAutoScrollView autoScrollView = rootView.findViewById(R.id.aee);
      if (autoScrollView == null) {
        break missingId;
      }

      id = R.id.aii;
      View footerLayout = rootView.findViewById(R.id.aii);
      if (footerLayout == null) {
        break missingId;
      }
      // The second include is bound the same way, after the scroll view, so the scroll view is
      // checked before this sub-layout's own bind runs.
      LayoutStatusContainerBinding binding_footerLayout = LayoutStatusContainerBinding.bind(footerLayout);

      // The local contentStub becomes the detailStub field, and the two sub-bindings are stored in
      // place of their raw views.
      return new TvPlayerLayoutBinding((ConstraintLayout) rootView, contentStub,
          fragmentContainer, tvFrame, binding_headerLayout, autoScrollView, binding_footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
