package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/**
 * Binding for layout ad, holding two nested bindings: toolbar and bottomPanel.
 */
public final class FragmentPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewStub stubView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextButtonRowBinding toolbar;

  @NonNull
  public final TVIconImageView leftIcon;

  @NonNull
  public final ExcludeFontPaddingTextView descriptionText;

  @NonNull
  public final DetailPanelBinding bottomPanel;

  @NonNull
  public final TVIconImageView rightIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  private FragmentPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub stubView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameContainer,
      @NonNull TextButtonRowBinding toolbar, @NonNull TVIconImageView leftIcon,
      @NonNull ExcludeFontPaddingTextView descriptionText, @NonNull DetailPanelBinding bottomPanel,
      @NonNull TVIconImageView rightIcon, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.stubView = stubView;
    this.fragmentContainer = fragmentContainer;
    this.frameContainer = frameContainer;
    this.toolbar = toolbar;
    this.leftIcon = leftIcon;
    this.descriptionText = descriptionText;
    this.bottomPanel = bottomPanel;
    this.rightIcon = rightIcon;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bind must run before stubView is inflated. An inflated ViewStub removes itself from the
      // hierarchy, so a later bind on the same tree would not find a ViewStub under nt and would
      // throw.
      id = R.id.nt;
      ViewStub stubView = (ViewStub) rootView.findViewById(id);
      if (stubView == null) {
        break missingId;
      }

      id = R.id.ta;
      FragmentContainerView fragmentContainer = (FragmentContainerView) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.v6;
      FrameLayout frameContainer = (FrameLayout) rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.xt;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // A failure inside TextButtonRowBinding.bind propagates from here, before a65 and later IDs
      // are checked.
      TextButtonRowBinding binding_toolbar = TextButtonRowBinding.bind(toolbar);

      id = R.id.a65;
      TVIconImageView leftIcon = (TVIconImageView) rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.a86;
      ExcludeFontPaddingTextView descriptionText =
          (ExcludeFontPaddingTextView) rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.a9m;
      View bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }
      // The same holds for DetailPanelBinding.bind, ahead of the a_o and ao1 lookups.
      DetailPanelBinding binding_bottomPanel = DetailPanelBinding.bind(bottomPanel);

      id = R.id.a_o;
      TVIconImageView rightIcon = (TVIconImageView) rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.ao1;
      // contentLayout is found by ID, separately from the root cast below.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      return new FragmentPanelBinding((ConstraintLayout) rootView, stubView, fragmentContainer,
          frameContainer, binding_toolbar, leftIcon, descriptionText, binding_bottomPanel,
          rightIcon, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
