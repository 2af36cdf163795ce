/*
 * Wraps the cross_continue_play_layout layout: a ConstraintLayout root holding an image, icon, and
 * three TextViews, title, subTitle and secondaryText. inflate creates the tree and hands it to
 * bind, which checks each child in turn and either builds the binding with all four set or throws,
 * naming the first absent id.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout cross_continue_play_layout: each field is the view with the id of its name.
 */
public final class CrossContinuePlayLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView icon;
  @NonNull
  public final TextView title;
  @NonNull
  public final TextView subTitle;
  @NonNull
  public final TextView secondaryText;

  /**
   * Private, so every instance comes from bind and has passed all four lookups.
   */
  private CrossContinuePlayLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView icon, @NonNull TextView title, @NonNull TextView subTitle, @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subTitle = subTitle;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrossContinuePlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrossContinuePlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params here; addView below attaches it, and
    // throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.cross_continue_play_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrossContinuePlayLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, title, subTitle, secondaryText, and id keeps the one being tried, so if
    // both title and secondaryText are missing the error names title.
    missingId: {
      id = R.id.icon;
      SimpleDraweeView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }
      id = R.id.secondaryText;
      TextView secondaryText = rootView.findViewById(id);
      if (secondaryText == null) {
        break missingId;
      }
      // A root other than a ConstraintLayout throws ClassCastException here.
      return new CrossContinuePlayLayoutBinding((ConstraintLayout) rootView, icon, title, subTitle, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
