/*
 * Wraps the mode layout: a ConstraintLayout root holding a plain View listBg, an ImageView
 * bgTrigon and a MusicTVTabLayout tablayout. inflate creates the tree and bind looks up each child
 * by id, returning a binding with all three set or throwing on the first absent one.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout mode: each field is the view with the id of its name.
 */
public final class ModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View listBg;
  @NonNull
  public final ImageView bgTrigon;
  @NonNull
  public final MusicTVTabLayout tablayout;

  private ModeBinding(@NonNull ConstraintLayout rootView, @NonNull View listBg, @NonNull ImageView bgTrigon, @NonNull MusicTVTabLayout tablayout) {
    this.rootView = rootView;
    this.listBg = listBg;
    this.bgTrigon = bgTrigon;
    this.tablayout = tablayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; attaching with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order listBg, bgTrigon, tablayout; id keeps the one being tried for the error
    // message.
    missingId: {
      id = R.id.listBg;
      View listBg = rootView.findViewById(id);
      if (listBg == null) {
        break missingId;
      }
      id = R.id.bgTrigon;
      ImageView bgTrigon = rootView.findViewById(id);
      if (bgTrigon == null) {
        break missingId;
      }
      id = R.id.tablayout;
      MusicTVTabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ModeBinding((ConstraintLayout) rootView, listBg, bgTrigon, tablayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
