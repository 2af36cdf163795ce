/*
 * Collects the views of R.layout.activity_main into typed final fields, including a
 * MusicTVTabLayout, a TVLeanbackViewPager and a nested LayoutStatusContainerBinding. inflate
 * builds the tree and passes its root to bind. bind looks the ids up in field order. For
 * statusContainer it finds the included view first and then binds it with that class's own bind.
 * Any id this method cannot find ends in NullPointerException with that id's name. A failure
 * inside the nested bind passes straight out of this method.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVLeanbackViewPager;

/**
 * Binds layout activity_main: each field is the view with the id of its name.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, and it is the view bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MusicTVTabLayout hgTitle;
  @NonNull
  public final TVLeanbackViewPager vpContent;
  @NonNull
  public final ImageView ivHomeLogo;
  @NonNull
  public final TextView icpCode;
  @NonNull
  public final FrameLayout tabTagContainer;
  @NonNull
  public final View tabMask;
  /**
   * Holds a child binding rather than a view, so its inner views are reached through it, and its
   * own root is the view found under statusContainer.
   */
  @NonNull
  public final LayoutStatusContainerBinding statusContainer;
  @NonNull
  public final ImageView ivGitvLogo;
  @NonNull
  public final ConstraintLayout topButtonContainer;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull MusicTVTabLayout hgTitle, @NonNull TVLeanbackViewPager vpContent, @NonNull ImageView ivHomeLogo, @NonNull TextView icpCode, @NonNull FrameLayout tabTagContainer, @NonNull View tabMask, @NonNull LayoutStatusContainerBinding statusContainer, @NonNull ImageView ivGitvLogo, @NonNull ConstraintLayout topButtonContainer) {
    this.rootView = rootView;
    this.hgTitle = hgTitle;
    this.vpContent = vpContent;
    this.ivHomeLogo = ivHomeLogo;
    this.icpCode = icpCode;
    this.tabTagContainer = tabTagContainer;
    this.tabMask = tabMask;
    this.statusContainer = statusContainer;
    this.ivGitvLogo = ivGitvLogo;
    this.topButtonContainer = topButtonContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps inflate from attaching and returning parent, so bind gets the layout root. A
    // null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hgTitle;
      MusicTVTabLayout hgTitle = rootView.findViewById(id);
      if (hgTitle == null) {
        break missingId;
      }
      id = R.id.vpContent;
      TVLeanbackViewPager vpContent = rootView.findViewById(id);
      if (vpContent == null) {
        break missingId;
      }
      id = R.id.ivHomeLogo;
      ImageView ivHomeLogo = rootView.findViewById(id);
      if (ivHomeLogo == null) {
        break missingId;
      }
      id = R.id.icpCode;
      TextView icpCode = rootView.findViewById(id);
      if (icpCode == null) {
        break missingId;
      }
      id = R.id.tabTagContainer;
      FrameLayout tabTagContainer = rootView.findViewById(id);
      if (tabTagContainer == null) {
        break missingId;
      }
      id = R.id.tabMask;
      // Typed as plain View, so only absence can fail this lookup, not the class of the view
      // found.
      View tabMask = rootView.findViewById(id);
      if (tabMask == null) {
        break missingId;
      }
      id = R.id.statusContainer;
      // Only the presence of the included root is checked here, and its inner views are checked by
      // the nested bind.
      View statusContainerView = rootView.findViewById(id);
      if (statusContainerView == null) {
        break missingId;
      }
      // Runs before ivGitvLogo and topButtonContainer are searched. If the nested bind throws,
      // those two are never checked, and the error comes from the nested bind, not from this
      // method's throw.
      LayoutStatusContainerBinding statusContainer = LayoutStatusContainerBinding.bind(statusContainerView);
      id = R.id.ivGitvLogo;
      ImageView ivGitvLogo = rootView.findViewById(id);
      if (ivGitvLogo == null) {
        break missingId;
      }
      id = R.id.topButtonContainer;
      ConstraintLayout topButtonContainer = rootView.findViewById(id);
      if (topButtonContainer == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout only after every lookup and the nested bind have
      // succeeded.
      return new ActivityMainBinding((ConstraintLayout) rootView, hgTitle, vpContent, ivHomeLogo, icpCode, tabTagContainer, tabMask, statusContainer, ivGitvLogo, topButtonContainer);
    }
    // Example: if only ivGitvLogo is missing, the nested bind has already run, id is
    // R.id.ivGitvLogo, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
