/*
 * Gives typed access to the nine children of a detail layout under a ConstraintLayout root, among
 * them an ExpendBackgroundConstraintLayout and a SimpleDraweeView. inflate builds the tree from
 * LayoutIds.expendBackgroundDetail and passes the root to bind. bind looks the children up one at
 * a time in a fixed order and constructs the binding only when all nine are found. The first
 * absent child stops the lookup, so later children are never searched, and bind throws
 * NullPointerException with that child's resource name.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ExpendBackgroundDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView primaryText;

  /**
   * Typed as plain View, so a view of any class under ViewIds.separatorView satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final SimpleDraweeView cover;

  /**
   * A descendant of root, not root itself, and found under ViewIds.contentLayout.
   */
  @NonNull
  public final ExpendBackgroundConstraintLayout background;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final AppCompatTextView durationText;

  private ExpendBackgroundDetailBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView primaryText, @NonNull View divider, @NonNull AppCompatImageView icon,
      @NonNull SimpleDraweeView cover, @NonNull ExpendBackgroundConstraintLayout background,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatImageView badge, @NonNull AppCompatTextView durationText) {
    this.root = root;
    this.primaryText = primaryText;
    this.divider = divider;
    this.icon = icon;
    this.cover = cover;
    this.background = background;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badge = badge;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExpendBackgroundDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes layout params from parent but does not attach the view, which keeps
    // attaching under the control of the flag below.
    View root = inflater.inflate(LayoutIds.expendBackgroundDetail, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here, so callers that attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpendBackgroundDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants, and its generic result is cast to the
      // variable's type; a view with the right id but a different class therefore throws
      // ClassCastException before it reaches the null check.
      id = ViewIds.headerText;
      AppCompatTextView primaryText = rootView.findViewById(id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.separatorView;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.artworkImage;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ExpendBackgroundConstraintLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.tertiaryText;
      AppCompatTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.badgeImage;
      AppCompatImageView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      AppCompatTextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; every child argument has already passed
      // its null check.
      return new ExpendBackgroundDetailBinding((ConstraintLayout) rootView, primaryText, divider,
          icon, cover, background, titleText, subtitleText, badge, durationText);
    }
    // For example, if every lookup up to badgeImage succeeds and that one fails, id holds
    // ViewIds.badgeImage and actionText is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
