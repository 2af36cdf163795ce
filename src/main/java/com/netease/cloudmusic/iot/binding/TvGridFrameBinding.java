/*
 * Binds a frame-layout root with three required children: the view held as emptyView, a vertical
 * music grid and a nested frame layout. inflate creates the tree from R.layout.ax and attaches it
 * only on request, then calls bind, which checks the children in order and throws naming the first
 * absent one.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.MusicVerticalGridView;
import com.netease.cloudmusic.tv.R;

/** View binding for R.layout.ax. */
public final class TvGridFrameBinding implements ViewBinding {

  @NonNull private final FrameLayout rootLayout;

  @NonNull public final View emptyView;

  @NonNull public final MusicVerticalGridView listGrid;

  @NonNull public final FrameLayout frameLayout;

  private TvGridFrameBinding(@NonNull FrameLayout rootLayout, @NonNull View emptyView,
      @NonNull MusicVerticalGridView listGrid, @NonNull FrameLayout frameLayout) {
    this.rootLayout = rootLayout;
    this.emptyView = emptyView;
    this.listGrid = listGrid;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvGridFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflate call so that inflate returns the layout root that bind
    // expects; attaching happens separately below.
    View root = inflater.inflate(R.layout.ax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvGridFrameBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the block with id set to the lookup that returned null, which the message
    // after the block reports.
    missingId: {
      id = R.id.a0f;
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listView;
      MusicVerticalGridView listGrid = rootView.findViewById(id);
      if (listGrid == null) {
        break missingId;
      }

      id = R.id.aii;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; frameLayout is a separate child found by id, not the
      // root itself.
      return new TvGridFrameBinding((FrameLayout) rootView, emptyView, listGrid, frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
