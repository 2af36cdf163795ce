/*
 * Binds a header text and a vertical grid from one inflated layout whose root is a LinearLayout.
 * inflate creates the layout detached, adds it to parent when asked, and hands the root to bind.
 * bind returns a binding only when both children are found; otherwise it throws naming the missing
 * ID.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.app.ui.InnerVerticalGridView;

public final class TextGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExcludeFontPaddingTextView titleView;

  @NonNull
  public final InnerVerticalGridView gridView;

  private TextGridBinding(@NonNull LinearLayout rootView,
      @NonNull ExcludeFontPaddingTextView titleView, @NonNull InnerVerticalGridView gridView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(LayoutIds.textGrid, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextGridBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // headerText is checked first, so if both children are missing, the error names headerText.
    missingId: {
      id = ViewIds.headerText;
      ExcludeFontPaddingTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.gridList;
      // gridList also appears in HorizontalGridItemBinding, bound there as a TvHorizontalGridView.
      // Here the view under that ID must be an InnerVerticalGridView, or the assignment cast
      // throws.
      InnerVerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException at this cast.
      return new TextGridBinding((LinearLayout) rootView, titleView, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
