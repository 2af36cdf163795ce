/*
 * Holds the eight child views of one grid item layout, among them a cover, two texts, three
 * containers and a horizontal grid, as final typed fields. inflate builds the layout without
 * attaching it, adds it to parent itself when asked, then hands the root to bind. bind looks each
 * child up by ID in a fixed order and either returns a fully populated binding or throws naming
 * the first ID it could not find. Fields are set only in the private constructor, so a binding
 * always reflects the single root it was bound to.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class HorizontalGridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only field typed as ExpendBackgroundConstraintLayout; it is found under
   * ViewIds.backgroundContainer.
   */
  @NonNull
  public final ExpendBackgroundConstraintLayout container;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final ExcludeFontPaddingTextView titleView;

  @NonNull
  public final ExcludeFontPaddingTextView subtitleView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final TvHorizontalGridView gridView;

  private HorizontalGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpendBackgroundConstraintLayout container, @NonNull SimpleDraweeView cover,
      @NonNull ExcludeFontPaddingTextView titleView,
      @NonNull ExcludeFontPaddingTextView subtitleView, @NonNull LinearLayout infoLayout,
      @NonNull ConstraintLayout leftLayout, @NonNull ConstraintLayout rightLayout,
      @NonNull TvHorizontalGridView gridView) {
    this.rootView = rootView;
    this.container = container;
    this.cover = cover;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.infoLayout = infoLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload here, so callers always pass parent and the attach flag
   * explicitly.
   */
  @NonNull
  public static HorizontalGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself rather than parent, while a
    // non-null parent still provides its layout params.
    View root = inflater.inflate(LayoutIds.horizontalGridItem, parent, false);
    if (attachToParent) {
      // This call requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalGridItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // There are eight lookups, each followed by a null check that jumps past the return. If
    // backgroundContainer and gridList were both absent, the error would name backgroundContainer,
    // because it is checked first.
    missingId: {
      id = ViewIds.backgroundContainer;
      ExpendBackgroundConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.coverImage;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      ExcludeFontPaddingTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The subtitleView field is filled from ViewIds.headerText. When editing the layout, go by
      // that ID, not by the field name.
      id = ViewIds.headerText;
      ExcludeFontPaddingTextView subtitleView = rootView.findViewById(id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.infoContainer;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.leftContainer;
      ConstraintLayout leftLayout = rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = ViewIds.rightContainer;
      ConstraintLayout rightLayout = rootView.findViewById(id);
      if (rightLayout == null) {
        break missingId;
      }

      id = ViewIds.gridList;
      TvHorizontalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Otherwise this cast throws ClassCastException after
      // every child lookup has passed.
      return new HorizontalGridItemBinding((ConstraintLayout) rootView, container, cover, titleView,
          subtitleView, infoLayout, leftLayout, rightLayout, gridView);
    }
    // getResourceName turns the integer ID into its package:type/entry form, so the message names
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
