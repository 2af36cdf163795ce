/*
 * Holds typed references to the five required children of one layout: a horizontal grid view, two
 * text views, a guideline and a linear container. inflate builds the tree and passes its root to
 * bind, which checks each child in a fixed order. The first child not found ends the checks with a
 * NullPointerException naming its id; otherwise the binding is built and its fields never change.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class HorizontalGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TvHorizontalGridView gridView;

  @NonNull
  public final ExcludeFontPaddingTextView titleText;

  /**
   * A Guideline is a view in the tree like the others, so bind requires it to be present even
   * though it only positions its ConstraintLayout siblings.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ExcludeFontPaddingTextView subtitleText;

  private HorizontalGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull TvHorizontalGridView gridView, @NonNull ExcludeFontPaddingTextView titleText,
      @NonNull Guideline guideline, @NonNull LinearLayout container,
      @NonNull ExcludeFontPaddingTextView subtitleText) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.titleText = titleText;
    this.guideline = guideline;
    this.container = container;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the layout's own root comes back, which bind casts and
    // searches.
    View root = inflater.inflate(R.layout.g9, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so a root that fails binding is still left in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalGridBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.lh;
      // findViewById searches the root and its descendants; a view of the wrong class under this
      // id throws ClassCastException at this assignment.
      TvHorizontalGridView gridView = rootView.findViewById(R.id.lh);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.nw;
      ExcludeFontPaddingTextView titleText = rootView.findViewById(R.id.nw);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.uq;
      Guideline guideline = rootView.findViewById(R.id.uq);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.akq;
      LinearLayout container = rootView.findViewById(R.id.akq);
      if (container == null) {
        break missingId;
      }

      // The second text view is looked up by the id from the androidx.media library's R class, not
      // by an app id, so the layout must use that id.
      id = androidx.media.R.id.title;
      ExcludeFontPaddingTextView subtitleText = rootView.findViewById(androidx.media.R.id.title);
      if (subtitleText == null) {
        break missingId;
      }

      // Runs only after all five lookups succeeded; the root must be a ConstraintLayout for the
      // cast to pass.
      return new HorizontalGridBinding((ConstraintLayout) rootView, gridView, titleText, guideline,
          container, subtitleText);
    }
    // Example: if the grid and title are found but the guideline is not, id is R.id.uq and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
