/*
 * Exposes the views of the dialog_send_vip_time layout: a ConstraintLayout root with text views
 * contentText and button, a SimpleDraweeView imageBg, and two TVButton buttons, agreeTakeVip and
 * cancelTakeVip. Inflating goes through the layout resource, then bind collects all five children
 * in a fixed order. A binding exists only when every child is present, so callers can use the
 * fields without null checks.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

public final class DialogSendVipTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final SimpleDraweeView imageBg;

  @NonNull
  public final TextView button;

  @NonNull
  public final TVButton agreeTakeVip;

  @NonNull
  public final TVButton cancelTakeVip;

  /**
   * Parameter order matches the order of the lookups in bind.
   */
  private DialogSendVipTimeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contentText, @NonNull SimpleDraweeView imageBg, @NonNull TextView button, @NonNull TVButton agreeTakeVip, @NonNull TVButton cancelTakeVip) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.imageBg = imageBg;
    this.button = button;
    this.agreeTakeVip = agreeTakeVip;
    this.cancelTakeVip = cancelTakeVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendVipTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendVipTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; addView below attaches it only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_send_vip_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendVipTimeBinding bind(@NonNull View rootView) {
    int id;
    // Checks run contentText, imageBg, button, agreeTakeVip, cancelTakeVip. For example, a layout
    // missing only cancelTakeVip passes four checks and breaks out on the fifth, with id set to
    // R.id.cancelTakeVip.
    missingId: {
      id = R.id.contentText;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }
      id = R.id.imageBg;
      SimpleDraweeView imageBg = rootView.findViewById(id);
      if (imageBg == null) {
        break missingId;
      }
      id = R.id.button;
      // button is looked up as a TextView; if the view with this id is not a TextView, the
      // assignment throws ClassCastException.
      TextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }
      id = R.id.agreeTakeVip;
      TVButton agreeTakeVip = rootView.findViewById(id);
      if (agreeTakeVip == null) {
        break missingId;
      }
      id = R.id.cancelTakeVip;
      TVButton cancelTakeVip = rootView.findViewById(id);
      if (cancelTakeVip == null) {
        break missingId;
      }
      return new DialogSendVipTimeBinding((ConstraintLayout) rootView, contentText, imageBg, button, agreeTakeVip, cancelTakeVip);
    }
    // Reached only through break, so id names the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
