/*
 * Exposes a ConstraintLayout root plus a LinearLayout and an ExcludeFontPaddingTextView found
 * under it. bind is the only factory. It returns a binding with every field set or throws for the
 * first absent child.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TitleTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final ExcludeFontPaddingTextView textView;

  private TitleTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout listLayout,
      @NonNull ExcludeFontPaddingTextView textView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.listLayout = listLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleTextBinding bind(@NonNull View rootView) {
    // contentLayout is the root itself, cast before the labelled block. A root of another type
    // therefore throws ClassCastException before any child lookup, and contentLayout and getRoot()
    // return the same object.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;

    int id;
    // id is assigned before each lookup, so a break leaves the missing view's id; an absent text
    // view leaves R.id.gt.
    missingId: {
      id = R.id.gs;
      LinearLayout listLayout = (LinearLayout) rootView.findViewById(id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.gt;
      ExcludeFontPaddingTextView textView = (ExcludeFontPaddingTextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new TitleTextBinding((ConstraintLayout) rootView, contentLayout, listLayout, textView);
    }
    // Runs only after a break and reports the failing id by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
