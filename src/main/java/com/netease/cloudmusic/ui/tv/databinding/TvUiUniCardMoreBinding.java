/*
 * Gives typed access to the single image container of its layout. Inflating hands the new root to
 * bind, which looks the container up by id. If the container is absent, bind throws an exception
 * that names that id.
 */
package com.netease.cloudmusic.ui.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

/**
 * Binds layout tv_ui_uni_card_more: each field is the view with the id of its name.
 */
public final class TvUiUniCardMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpendBackgroundConstraintLayout imageContainer;

  private TvUiUniCardMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ExpendBackgroundConstraintLayout imageContainer) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true the root is added afterwards,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.tv_ui_uni_card_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardMoreBinding bind(@NonNull View rootView) {
    int id;
    // A missing container breaks to the throw. Otherwise the root, cast to ConstraintLayout, and
    // the container form the binding.
    missingId: {
      id = R.id.imageContainer;
      ExpendBackgroundConstraintLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }
      return new TvUiUniCardMoreBinding((ConstraintLayout) rootView, imageContainer);
    }
    // getResourceName gives the id's resource name, so the exception text names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
