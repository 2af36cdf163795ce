/*
 * Gives typed access to seven children of a grid layout whose root is itself an
 * ExpendBackgroundConstraintLayout, so getRoot returns that subtype instead of a plain
 * ConstraintLayout. inflate builds the tree from LayoutIds.expendBackgroundGrid and hands it to
 * bind. bind finds each child by id in a fixed order and calls the constructor only when all seven
 * are present. Otherwise it throws NullPointerException naming the first missing id.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ExpendBackgroundGridBinding implements ViewBinding {
  /**
   * Typed as the custom layout because bind casts rootView to it, so callers get that type from
   * getRoot without a cast of their own.
   */
  @NonNull
  private final ExpendBackgroundConstraintLayout root;

  @NonNull
  public final SimpleDraweeView leftCover;

  @NonNull
  public final View divider;

  @NonNull
  public final SimpleDraweeView topCover;

  @NonNull
  public final SimpleDraweeView bottomCover;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView durationText;

  private ExpendBackgroundGridBinding(@NonNull ExpendBackgroundConstraintLayout root,
      @NonNull SimpleDraweeView leftCover, @NonNull View divider, @NonNull SimpleDraweeView topCover,
      @NonNull SimpleDraweeView bottomCover, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView durationText) {
    this.root = root;
    this.leftCover = leftCover;
    this.divider = divider;
    this.topCover = topCover;
    this.bottomCover = bottomCover;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ExpendBackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExpendBackgroundGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater only uses parent for layout params, and the flag
    // decides whether the view is added.
    View root = inflater.inflate(LayoutIds.expendBackgroundGrid, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpendBackgroundGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.leftImage;
      SimpleDraweeView leftCover = rootView.findViewById(id);
      if (leftCover == null) {
        break missingId;
      }

      id = ViewIds.dividerView;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // topCover is bound to ViewIds.iconImage and bottomCover to ViewIds.artworkImage, so in this
      // layout both ids must belong to drawee views, or the assignment throws ClassCastException.
      id = ViewIds.iconImage;
      SimpleDraweeView topCover = rootView.findViewById(id);
      if (topCover == null) {
        break missingId;
      }

      id = ViewIds.artworkImage;
      SimpleDraweeView bottomCover = rootView.findViewById(id);
      if (bottomCover == null) {
        break missingId;
      }

      // The three text fields map to ViewIds.tertiaryText, actionText and extraText in that order;
      // the field names do not follow the id names.
      id = ViewIds.tertiaryText;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      AppCompatTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.extraText;
      AppCompatTextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not an
      // ExpendBackgroundConstraintLayout.
      return new ExpendBackgroundGridBinding((ExpendBackgroundConstraintLayout) rootView, leftCover,
          divider, topCover, bottomCover, titleText, subtitleText, durationText);
    }
    // If only extraText is missing, id still holds ViewIds.extraText after all six earlier lookups
    // succeed, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
