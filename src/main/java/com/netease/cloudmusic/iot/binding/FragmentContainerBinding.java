/*
 * Holds typed references to a layout with a fragment container view and a hint text view. Either
 * inflate overload builds the tree and passes its root to bind, which checks both children in
 * order and throws naming the first one missing. The binding's fields are set once and never
 * change.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class FragmentContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppCompatTextView hintText;

  private FragmentContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull AppCompatTextView hintText) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false, so the root is neither attached nor given layout parameters from a
   * parent; the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root that bind expects, whatever parent
    // is.
    View root = inflater.inflate(R.layout.a8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.ta;
      // The fragment container is checked first; if it is absent the hint text is never looked up
      // and its id is never named.
      FragmentContainerView fragmentContainer = rootView.findViewById(R.id.ta);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.vz;
      AppCompatTextView hintText = rootView.findViewById(R.id.vz);
      if (hintText == null) {
        break missingId;
      }

      // Both children were found; the root must itself be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new FragmentContainerBinding((ConstraintLayout) rootView, fragmentContainer, hintText);
    }
    // Example: with the container present but the hint text absent, id is R.id.vz here, so that
    // name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
