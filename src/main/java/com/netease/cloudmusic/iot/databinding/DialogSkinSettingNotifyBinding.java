/*
 * Wraps the dialog_skin_setting_notify layout, whose ConstraintLayout root must contain a TextView
 * with id rightButton. inflate creates the tree and bind resolves that single child. bind returns
 * a binding or throws a NullPointerException naming the missing id.
 */
package com.netease.cloudmusic.iot.databinding;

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
 * Binds layout dialog_skin_setting_notify: each field is the view with the id of its name.
 */
public final class DialogSkinSettingNotifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView rightButton;

  /**
   * Private, so a binding is only built by bind after rightButton was found.
   */
  private DialogSkinSettingNotifyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView rightButton) {
    this.rootView = rootView;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSkinSettingNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so root layout params in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSkinSettingNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself; attaching happens below
    // only on request.
    View root = inflater.inflate(R.layout.dialog_skin_setting_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSkinSettingNotifyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the throw that follows it.
    missingId: {
      id = R.id.rightButton;
      TextView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogSkinSettingNotifyBinding((ConstraintLayout) rootView, rightButton);
    }
    // id still holds R.id.rightButton here, the only lookup that can fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
