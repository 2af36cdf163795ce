/*
 * Wraps the inflated fragment_open_source view tree so callers reach its cover image, two tip
 * texts, two report buttons and divider through final fields instead of repeated lookups. Callers
 * either inflate the layout through one of the two inflate methods, which both end in bind, or
 * hand an already inflated root to bind directly. The binding keeps no other state.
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
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout fragment_open_source: each field is the view with the id of its name.
 */
public final class FragmentOpenSourceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final TextView tipOne;

  @NonNull
  public final TextView tipTwo;

  @NonNull
  public final View btnOkReport;

  @NonNull
  public final View btnSkipReport;

  @NonNull
  public final View bottomDivider;

  private FragmentOpenSourceBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView coverImage,
      @NonNull TextView tipOne, @NonNull TextView tipTwo, @NonNull View btnOkReport, @NonNull View btnSkipReport,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.tipOne = tipOne;
    this.tipTwo = tipTwo;
    this.btnOkReport = btnOkReport;
    this.btnSkipReport = btnSkipReport;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the inflated root
    // rather than the parent, while the parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_open_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenSourceBinding bind(@NonNull View rootView) {
    // Each lookup result goes straight to the constructor in field order. The cast means rootView
    // must be a ConstraintLayout, or a ClassCastException is thrown.
    return new FragmentOpenSourceBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.coverImage),
        rootView.findViewById(R.id.tipOne), rootView.findViewById(R.id.tipTwo), rootView.findViewById(R.id.btnOkReport),
        rootView.findViewById(R.id.btnSkipReport), rootView.findViewById(R.id.bottomDivider));
  }
}
