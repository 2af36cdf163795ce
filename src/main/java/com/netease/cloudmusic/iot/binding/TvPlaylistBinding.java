/*
 * Binds the playlist layout: a MusicVerticalGridView list, a title text, two plain divider views
 * and three included sub-layouts. The sub-layouts are wrapped as ButtonItemBinding,
 * ProgressLayoutBinding and ImageTextBinding. Two inflate overloads create the layout, and both
 * end in bind, which resolves each child by ID in a fixed order and throws on the first one
 * missing. Views inside the included sub-layouts are reached through those nested bindings.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.MusicVerticalGridView;
import com.netease.cloudmusic.tv.R;

public final class TvPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonItemBinding headerBar;

  @NonNull
  public final View dividerView;

  @NonNull
  public final MusicVerticalGridView listView;

  @NonNull
  public final ProgressLayoutBinding sideBar;

  @NonNull
  public final ImageTextBinding footerBar;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final View bottomDivider;

  private TvPlaylistBinding(@NonNull ConstraintLayout rootView, @NonNull ButtonItemBinding headerBar,
      @NonNull View dividerView, @NonNull MusicVerticalGridView listView,
      @NonNull ProgressLayoutBinding sideBar, @NonNull ImageTextBinding footerBar,
      @NonNull AppCompatTextView titleView, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.headerBar = headerBar;
    this.dividerView = dividerView;
    this.listView = listView;
    this.sideBar = sideBar;
    this.footerBar = footerBar;
    this.titleView = titleView;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so no parent layout parameters are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false here, so inflate returns the layout root itself.
    // Attaching is done by addView, and only when requested.
    View root = inflater.inflate(R.layout.a4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPlaylistBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.qb;
      // Each included child is checked for null before its own binding is created. The error
      // message therefore names the include's ID rather than a view inside it.
      View headerBar = rootView.findViewById(R.id.qb);
      if (headerBar == null) {
        break missingId;
      }
      ButtonItemBinding binding_headerBar = ButtonItemBinding.bind(headerBar);

      id = R.id.a0f;
      // Dividers are kept as plain View fields; only their presence is checked.
      View dividerView = rootView.findViewById(R.id.a0f);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.listView;
      MusicVerticalGridView listView = rootView.findViewById(R.id.listView);
      if (listView == null) {
        break missingId;
      }

      id = R.id.a0y;
      View sideBar = rootView.findViewById(R.id.a0y);
      if (sideBar == null) {
        break missingId;
      }
      ProgressLayoutBinding binding_sideBar = ProgressLayoutBinding.bind(sideBar);

      id = R.id.a6d;
      View footerBar = rootView.findViewById(R.id.a6d);
      if (footerBar == null) {
        break missingId;
      }
      ImageTextBinding binding_footerBar = ImageTextBinding.bind(footerBar);

      // The title is looked up with the title ID from the androidx.media library's R class rather
      // than the app's. The id variable records that ID for the error message.
      id = androidx.media.R.id.title;
      AppCompatTextView titleView = rootView.findViewById(androidx.media.R.id.title);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.anr;
      View bottomDivider = rootView.findViewById(R.id.anr);
      if (bottomDivider == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a ConstraintLayout.
      return new TvPlaylistBinding((ConstraintLayout) rootView, binding_headerBar, dividerView,
          listView, binding_sideBar, binding_footerBar, titleView, bottomDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
