/*
 * Wraps the d8 layout so callers reach its six child views through typed final fields instead of
 * repeated lookups. inflate builds the layout from R.layout.d8, attaches it only if asked, and
 * hands it to bind. bind finds each child by id in a fixed order and stops at the first one that
 * is missing. It then either builds the binding or throws an exception naming that id. The root
 * must be a ConstraintLayout, because bind casts it once all lookups succeed.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.artist.artistcategory.ui.CategoryFrameLayout;

/** View binding for {@link com.netease.cloudmusic.tv.R.layout#d8}. */
public final class CategoryPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final CategoryFrameLayout categoryLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final MusicTVTabLayout firstTabs;

  @NonNull
  public final MusicTVTabLayout secondTabs;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private CategoryPageBinding(@NonNull ConstraintLayout root,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull CategoryFrameLayout categoryLayout, @NonNull View divider,
      @NonNull FrameLayout contentFrame, @NonNull MusicTVTabLayout firstTabs,
      @NonNull MusicTVTabLayout secondTabs) {
    this.root = root;
    this.fragmentContainer = fragmentContainer;
    this.categoryLayout = categoryLayout;
    this.divider = divider;
    this.contentFrame = contentFrame;
    this.firstTabs = firstTabs;
    this.secondTabs = secondTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CategoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params, while attaching is
    // left to the addView call below.
    View root = inflater.inflate(R.layout.d8, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryPageBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. For example, if aeg is absent, tb was found, id equals R.id.aeg at the break, and
    // the message names aeg.
    missingId: {
      id = R.id.tb;
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.aeg;
      CategoryFrameLayout categoryLayout = rootView.findViewById(id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.ahx;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.aii;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.tablayout_first;
      MusicTVTabLayout firstTabs = rootView.findViewById(id);
      if (firstTabs == null) {
        break missingId;
      }

      id = R.id.akf;
      MusicTVTabLayout secondTabs = rootView.findViewById(id);
      if (secondTabs == null) {
        break missingId;
      }

      // The cast runs only after all six lookups pass, so a root of another class raises
      // ClassCastException rather than the missing-view message.
      return new CategoryPageBinding((ConstraintLayout) rootView, fragmentContainer,
          categoryLayout, divider, contentFrame, firstTabs, secondTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
