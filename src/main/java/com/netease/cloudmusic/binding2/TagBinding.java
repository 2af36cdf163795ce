/*
 * Binds a title, an info container, a tag view and a label from one inflated layout whose root is
 * a FrameLayout. inflate creates the layout detached, optionally adds it to parent, and passes the
 * root to bind. bind finds the four children in a fixed order and returns a binding with every
 * field set, or throws naming the first missing ID. Fields are final and assigned only in the
 * private constructor.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.tv.widgets.TvUiTagView;

public final class TagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExcludeFontPaddingTextView titleView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TvUiTagView tagView;

  @NonNull
  public final AppCompatTextView labelView;

  private TagBinding(@NonNull FrameLayout rootView, @NonNull ExcludeFontPaddingTextView titleView,
      @NonNull LinearLayout infoLayout, @NonNull TvUiTagView tagView,
      @NonNull AppCompatTextView labelView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.infoLayout = infoLayout;
    this.tagView = tagView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the FrameLayout root, not parent. A non-null
    // parent still contributes its layout params.
    View root = inflater.inflate(LayoutIds.tag, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run as headerText, infoContainer, tagLabel, tagText. If tagLabel and tagText are
    // both absent, the message names tagLabel.
    missingId: {
      id = ViewIds.headerText;
      ExcludeFontPaddingTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.infoContainer;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.tagLabel;
      // tagLabel and tagText are separate IDs. The first must be a TvUiTagView and the second an
      // AppCompatTextView, or the assignment cast fails.
      TvUiTagView tagView = rootView.findViewById(id);
      if (tagView == null) {
        break missingId;
      }

      id = ViewIds.tagText;
      AppCompatTextView labelView = rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after the lookups.
      return new TagBinding((FrameLayout) rootView, titleView, infoLayout, tagView, labelView);
    }
    // Turns the integer ID into its resource name so the exception text points at the layout entry
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
