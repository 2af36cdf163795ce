/*
 * Gives typed access to a TVFixedButton and a SimpleDraweeView under a ConstraintLayout root. Both
 * inflate overloads build the view from a layout resource and pass it to bind, which finds each
 * child by id and throws with the id's resource name when one is absent.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;

public final class ButtonImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFixedButton button;

  @NonNull
  public final SimpleDraweeView image;

  private ButtonImageBinding(@NonNull ConstraintLayout rootView, @NonNull TVFixedButton button,
      @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is left detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so this returns the new root rather than the parent; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.eq, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.jo;
      TVFixedButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // This id comes from the leanback tab library's R class, not the app's own R.
      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new ButtonImageBinding((ConstraintLayout) rootView, button, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
