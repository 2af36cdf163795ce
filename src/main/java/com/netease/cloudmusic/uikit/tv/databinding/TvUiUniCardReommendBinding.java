/*
 * Binds four child views of its layout: an ExpendBackgroundConstraintLayout container, a
 * SimpleDraweeView and two TextViews. Both inflate methods end in bind, which checks the four ids
 * in that order. bind throws on the first absent one and names it. A successful bind yields an
 * object whose fields all point at views inside the given root.
 */
package com.netease.cloudmusic.uikit.tv.databinding;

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
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

/**
 * Binds layout tv_ui_uni_card_reommend: each field is the view with the id of its name.
 */
public final class TvUiUniCardReommendBinding implements ViewBinding {
  /**
   * Set from bind's cast of the root view, so a root that is not a ConstraintLayout throws
   * ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpendBackgroundConstraintLayout imageContainer;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  private TvUiUniCardReommendBinding(@NonNull ConstraintLayout rootView, @NonNull ExpendBackgroundConstraintLayout imageContainer, @NonNull SimpleDraweeView image, @NonNull TextView title, @NonNull TextView subTitle) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.image = image;
    this.title = title;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardReommendBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardReommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach false, inflate returns the layout's own root, which is what bind needs.
    // Attaching, when asked, is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.tv_ui_uni_card_reommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardReommendBinding bind(@NonNull View rootView) {
    // Tracks the current lookup, so the exception names the first missing id.
    int id;
    missingId: {
      id = R.id.imageContainer;
      ExpendBackgroundConstraintLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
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
      return new TvUiUniCardReommendBinding((ConstraintLayout) rootView, imageContainer, image, title, subTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
