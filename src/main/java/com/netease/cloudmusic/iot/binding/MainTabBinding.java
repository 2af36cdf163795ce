/*
 * Binds the layout whose ConstraintLayout root carries a tab strip, a title, two icons, a nested
 * player panel, a placeholder, a content frame, a left panel, a leanback view pager and a focus
 * frame. Both inflate overloads inflate the layout and pass its root to bind. bind walks the
 * children in a fixed order and either builds the binding with all of them or throws for the first
 * one not found. The nested panel is bound separately from its own child view, and rightPanel is
 * the root itself rather than a looked-up child.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVLeanbackViewPager;

public final class MainTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MusicTVTabLayout tabLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  /**
   * Bound from the child under R.id.aii, the same id GridListBinding uses for its header; both
   * layouts bind that child through PlayerPanelBinding.
   */
  @NonNull
  public final PlayerPanelBinding playerPanel;

  /**
   * Kept as a plain View, so only its presence is checked and no type cast applies.
   */
  @NonNull
  public final View placeholderView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout leftPanel;

  /**
   * Holds the root ConstraintLayout itself, so rightPanel and getRoot() are the same object.
   */
  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final TVLeanbackViewPager viewPager;

  @NonNull
  public final TvFocusFrameLayout focusFrame;

  private MainTabBinding(@NonNull ConstraintLayout rootView, @NonNull MusicTVTabLayout tabLayout,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView leftIcon,
      @NonNull AppCompatImageView rightIcon, @NonNull PlayerPanelBinding playerPanel,
      @NonNull View placeholderView, @NonNull FrameLayout contentFrame,
      @NonNull ConstraintLayout leftPanel, @NonNull ConstraintLayout rightPanel,
      @NonNull TVLeanbackViewPager viewPager, @NonNull TvFocusFrameLayout focusFrame) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.playerPanel = playerPanel;
    this.placeholderView = placeholderView;
    this.contentFrame = contentFrame;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.viewPager = viewPager;
    this.focusFrame = focusFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation time; when attachToParent is true the root is added to
    // parent afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.af, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTabBinding bind(@NonNull View rootView) {
    int id;
    // Because id changes before each lookup, a break leaves the failing id behind. A missing view
    // pager, for example, leaves R.id.as8 in id for the message.
    missingId: {
      id = R.id.v1;
      MusicTVTabLayout tabLayout = (MusicTVTabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vz;
      AppCompatTextView titleText = (AppCompatTextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.xj;
      AppCompatImageView leftIcon = (AppCompatImageView) rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.xk;
      AppCompatImageView rightIcon = (AppCompatImageView) rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.aii;
      // Looked up as a plain View and handed to PlayerPanelBinding.bind. That nested binding is
      // created before the remaining lookups, so it is built even when a later lookup then fails.
      View playerPanelView = rootView.findViewById(id);
      if (playerPanelView == null) {
        break missingId;
      }
      PlayerPanelBinding playerPanelBinding = PlayerPanelBinding.bind(playerPanelView);

      id = R.id.ak8;
      View placeholderView = rootView.findViewById(id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.aka;
      FrameLayout contentFrame = (FrameLayout) rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.ao0;
      ConstraintLayout leftPanel = (ConstraintLayout) rootView.findViewById(id);
      if (leftPanel == null) {
        break missingId;
      }

      // No lookup happens here: the root is cast. A root of another type therefore throws
      // ClassCastException partway through the walk, before the pager and the focus frame are
      // checked.
      ConstraintLayout rightPanel = (ConstraintLayout) rootView;

      id = R.id.as8;
      TVLeanbackViewPager viewPager = (TVLeanbackViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.as9;
      TvFocusFrameLayout focusFrame = (TvFocusFrameLayout) rootView.findViewById(id);
      if (focusFrame == null) {
        break missingId;
      }

      // The first argument and rightPanel are the same root object.
      return new MainTabBinding((ConstraintLayout) rootView, tabLayout, titleText, leftIcon,
          rightIcon, playerPanelBinding, placeholderView, contentFrame, leftPanel, rightPanel,
          viewPager, focusFrame);
    }
    // Runs only after a break; the failing id becomes its resource name in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
