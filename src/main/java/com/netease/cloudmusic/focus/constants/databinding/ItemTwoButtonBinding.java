/*
 * Holds the views of the two-button item, found once by bind and kept in final fields. These are a
 * more text view and an action layout with a change image and a change text. Both inflate
 * overloads end in bind, which checks the four ids in order and throws on the first one missing.
 */
package com.netease.cloudmusic.focus.constants.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout item_two_button: each field is the view with the id of its name.
 */
public final class ItemTwoButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed TextView, so the view with id moreBtn must be a TextView or a subclass of it. Otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView moreBtn;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageView changeImg;

  @NonNull
  public final TextView changeText;

  private ItemTwoButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView moreBtn, @NonNull LinearLayout actionLayout, @NonNull ImageView changeImg, @NonNull TextView changeText) {
    this.rootView = rootView;
    this.moreBtn = moreBtn;
    this.actionLayout = actionLayout;
    this.changeImg = changeImg;
    this.changeText = changeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTwoButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // inflate never attaches here; addView does. So the returned view is always the item's own
    // root, and bind works on it whatever attachToParent says.
    View root = inflater.inflate(R.layout.item_two_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTwoButtonBinding bind(@NonNull View rootView) {
    int id;
    // Order is moreBtn, actionLayout, changeImg, changeText. If changeImg and changeText are both
    // missing, the message names changeImg only.
    missingId: {
      id = R.id.moreBtn;
      TextView moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }
      id = R.id.actionLayout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }
      id = R.id.changeImg;
      ImageView changeImg = rootView.findViewById(id);
      if (changeImg == null) {
        break missingId;
      }
      id = R.id.changeText;
      TextView changeText = rootView.findViewById(id);
      if (changeText == null) {
        break missingId;
      }
      return new ItemTwoButtonBinding((ConstraintLayout) rootView, moreBtn, actionLayout, changeImg, changeText);
    }
    // Resolved only after a failure, so the success path never touches the Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
