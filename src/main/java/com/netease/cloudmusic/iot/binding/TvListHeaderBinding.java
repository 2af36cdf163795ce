/*
 * Binds a list-header layout whose constraint-layout root contains a divider, a guideline, a
 * focusable vertical grid and two text views. inflate builds the tree from R.layout.nh, attaches
 * it only on request and calls bind. bind looks up four children by id, reuses the root as
 * contentLayout, and throws naming the first missing child. getRoot and contentLayout return the
 * same object.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.tv.R;

/** View binding for R.layout.nh. */
public final class TvListHeaderBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Guideline guideline;

  /**
   * This is the same instance as rootLayout, because bind assigns the cast root here rather than a
   * looked-up child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TvFocusVerticalGridView gridView;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  private TvListHeaderBinding(@NonNull ConstraintLayout rootLayout, @NonNull View dividerView,
                              @NonNull Guideline guideline, @NonNull ConstraintLayout contentLayout,
                              @NonNull TvFocusVerticalGridView gridView, @NonNull TextView leftText,
                              @NonNull TextView rightText) {
    this.rootLayout = rootLayout;
    this.dividerView = dividerView;
    this.guideline = guideline;
    this.contentLayout = contentLayout;
    this.gridView = gridView;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvListHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns this layout's root and not parent; addView below
    // attaches it only when the caller asks.
    View root = inflater.inflate(R.layout.nh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvListHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and falls through to the throw, with id naming
    // the lookup that failed.
    missingId: {

      // The divider is looked up first, so a root lacking both the divider and the guideline
      // reports only the divider's id.
      id = R.id.ox;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.uq;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // No lookup and no null check here; a root that is not a ConstraintLayout fails at this cast
      // with ClassCastException before the grid lookup.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.a_e;
      TvFocusVerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.apd;
      TextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.apf;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      // rootView appears twice in this call, once as the root and once as contentLayout.
      return new TvListHeaderBinding((ConstraintLayout) rootView, dividerView, guideline,
              contentLayout, gridView, leftText, rightText);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
