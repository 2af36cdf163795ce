/*
 * Wraps the activity_comment_calender layout, whose ConstraintLayout root holds one required
 * TextView, icpCode. Both inflate overloads build the tree and pass it to bind, which either
 * returns a binding with every field set or throws.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout activity_comment_calender: each field is the view with the id of its name.
 */
public final class ActivityCommentCalenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView icpCode;

  private ActivityCommentCalenderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView icpCode) {
    this.rootView = rootView;
    this.icpCode = icpCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentCalenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentCalenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, comes back; passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_comment_calender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentCalenderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icpCode;
      TextView icpCode = rootView.findViewById(id);
      if (icpCode == null) {
        break missingId;
      }
      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ActivityCommentCalenderBinding((ConstraintLayout) rootView, icpCode);
    }
    // Reached only when icpCode is absent; the message names that id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
