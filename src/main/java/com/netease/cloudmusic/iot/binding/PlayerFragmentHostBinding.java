/*
 * Binds a ConstraintLayout-rooted host layout with a header, content and bottom containers, a
 * player panel, a fragment container, a title, a cover image and a footer. bind finds each child
 * by id in order. The header, player panel and footer are turned into their own nested bindings as
 * soon as each is found. This class therefore exposes those three children only through
 * TitleTextBinding, PlayerControllerBinding and SongItemBinding.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

public final class PlayerFragmentHostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleTextBinding header;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final PlayerControllerBinding playerPanel;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final SimpleDraweeView coverImage;

  /**
   * Not a separate child: it is the root view itself, so container and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SongItemBinding footer;

  private PlayerFragmentHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleTextBinding header, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull PlayerControllerBinding playerPanel,
      @NonNull FragmentContainerView fragmentContainer, @NonNull AppCompatTextView titleText,
      @NonNull SimpleDraweeView coverImage, @NonNull ConstraintLayout container,
      @NonNull SongItemBinding footer) {
    this.rootView = rootView;
    this.header = header;
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.playerPanel = playerPanel;
    this.fragmentContainer = fragmentContainer;
    this.titleText = titleText;
    this.coverImage = coverImage;
    this.container = container;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerFragmentHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this root rather than the parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerFragmentHostBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.gr;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // Built right after its lookup, before later children are checked, so TitleTextBinding.bind
      // runs even if a later id here turns out to be missing.
      TitleTextBinding binding_header = TitleTextBinding.bind(header);

      id = R.id.kn;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.lp;
      ConstraintLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.a_3;
      View playerPanel = rootView.findViewById(id);
      if (playerPanel == null) {
        break missingId;
      }
      PlayerControllerBinding binding_playerPanel = PlayerControllerBinding.bind(playerPanel);

      id = R.id.a__;
      // Only located here; nothing in this class adds a fragment to this container.
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.a_r;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ac4;
      SimpleDraweeView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      // This cast happens before the footer lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException here even when the footer is absent.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.an_;
      View footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }
      SongItemBinding binding_footer = SongItemBinding.bind(footer);

      // The root is cast a second time here, and both casts give the same object stored in
      // rootView and in container.
      return new PlayerFragmentHostBinding((ConstraintLayout) rootView, binding_header, contentLayout,
          bottomLayout, binding_playerPanel, fragmentContainer, titleText, coverImage, container,
          binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
