/*
 * Binds a layout whose constraint-layout root holds one required fragment container; both inflate
 * overloads end in bind, which throws if the container is absent.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

/** View binding for R.layout.at. */
public final class TvFragmentContainerBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootLayout;

  @NonNull public final FragmentContainerView fragmentContainer;

  private TvFragmentContainerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootLayout = rootLayout;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root is detached and the caller must
    // add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but attach false lets parent supply layout params while inflate still returns
    // the inflated root, not the parent; the root is then added by hand only when asked, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.at, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvFragmentContainerBinding bind(@NonNull View rootView) {
    // With a single lookup, the id is used directly instead of being tracked in a variable as the
    // multi-view bindings do.
    FragmentContainerView fragmentContainer = rootView.findViewById(R.id.tb);
    if (fragmentContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.tb)));
    }
    return new TvFragmentContainerBinding((ConstraintLayout) rootView, fragmentContainer);
  }
}
