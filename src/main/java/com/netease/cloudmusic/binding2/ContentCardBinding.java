/*
 * Wraps one inflated content card so its six child views can be used through typed fields instead
 * of repeated lookups. inflate builds the view tree and hands it to bind. bind finds each child by
 * id, checks that it is present, and then passes all of them with the root to the private
 * constructor, so a binding never holds a null field. If the root lacks any required child, bind
 * throws NullPointerException naming the first id it could not find.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class ContentCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView primaryText;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView durationText;

  private ContentCardBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView primaryText, @NonNull AppCompatImageView icon,
      @NonNull SimpleDraweeView cover, @NonNull AppCompatTextView subtitle,
      @NonNull LinearLayout container, @NonNull AppCompatTextView durationText) {
    this.root = root;
    this.primaryText = primaryText;
    this.icon = icon;
    this.cover = cover;
    this.subtitle = subtitle;
    this.container = container;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view, so the addView below is the only place it gets attached; a null
    // parent is accepted here.
    View root = inflater.inflate(LayoutIds.contentCard, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.labelText;
      AppCompatTextView primaryText = rootView.findViewById(id);
      if (primaryText == null) {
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

      id = ViewIds.tertiaryText;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.infoContainer;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      AppCompatTextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException; note
      // that primaryText comes from ViewIds.labelText and durationText from ViewIds.actionText.
      return new ContentCardBinding((ConstraintLayout) rootView, primaryText, icon, cover, subtitle,
          container, durationText);
    }
    // Reached only through a break: if labelText and iconImage are found but artworkImage is not,
    // id still holds ViewIds.artworkImage, and the message ends with that id's package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
