/*
 * Binds a ConstraintLayout-rooted panel to typed fields: a ViewStub, a fragment container, a frame
 * container, previous/next page buttons, a page-number text, an inner content layout, and two
 * nested bindings built from included sub-layouts. Callers either inflate, which creates the tree
 * and then binds it, or call bind on a tree they already hold. bind resolves nine ids in a fixed
 * sequence and jumps to a single throw site on the first miss. Otherwise it returns a binding in
 * which every field is non-null.
 */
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
 * Binding for layout ad, holding two nested bindings: kSongListTopInfo and playListTopInfo.
 */
public final class FragmentPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the stub itself, not its content. ViewStub.inflate returns the inflated view, and that
   * view is not stored in this field.
   */
  @NonNull
  public final ViewStub detailStub;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * Nested binding for the row found under xt. Its own child views are reached through this
   * object.
   */
  @NonNull
  public final TextButtonRowBinding kSongListTopInfo;

  @NonNull
  public final TVIconImageView nextPageBtn;

  @NonNull
  public final ExcludeFontPaddingTextView pageNum;

  /**
   * Nested binding for the sub-layout found under a9m.
   */
  @NonNull
  public final DetailPanelBinding playListTopInfo;

  @NonNull
  public final TVIconImageView prePageBtn;

  @NonNull
  public final ConstraintLayout contentLayout;

  private FragmentPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub detailStub,
      @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameContainer,
      @NonNull TextButtonRowBinding kSongListTopInfo, @NonNull TVIconImageView nextPageBtn,
      @NonNull ExcludeFontPaddingTextView pageNum, @NonNull DetailPanelBinding playListTopInfo,
      @NonNull TVIconImageView prePageBtn, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.detailStub = detailStub;
    this.fragmentContainer = fragmentContainer;
    this.frameContainer = frameContainer;
    this.kSongListTopInfo = kSongListTopInfo;
    this.nextPageBtn = nextPageBtn;
    this.pageNum = pageNum;
    this.playListTopInfo = playListTopInfo;
    this.prePageBtn = prePageBtn;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent-derived layout params and
   * stays detached.
   */
  @NonNull
  public static FragmentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; the explicit addView below does that. With
    // attachToParent true, a null parent fails there.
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
      // bind must run before detailStub is inflated. An inflated ViewStub removes itself from the
      // hierarchy, so a later bind on the same tree would not find a ViewStub under nt and would
      // throw.
      id = R.id.nt;
      ViewStub detailStub = (ViewStub) rootView.findViewById(id);
      if (detailStub == null) {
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
      View kSongListTopInfo = rootView.findViewById(id);
      if (kSongListTopInfo == null) {
        break missingId;
      }
      // Built right after its view is found, so a failure inside TextButtonRowBinding.bind
      // surfaces before any later id is checked.
      TextButtonRowBinding binding_toolbar = TextButtonRowBinding.bind(kSongListTopInfo);

      id = R.id.a65;
      TVIconImageView nextPageBtn = (TVIconImageView) rootView.findViewById(id);
      if (nextPageBtn == null) {
        break missingId;
      }

      id = R.id.a86;
      ExcludeFontPaddingTextView pageNum =
          (ExcludeFontPaddingTextView) rootView.findViewById(id);
      if (pageNum == null) {
        break missingId;
      }

      id = R.id.a9m;
      View playListTopInfo = rootView.findViewById(id);
      if (playListTopInfo == null) {
        break missingId;
      }
      // DetailPanelBinding.bind runs on the a9m view, and its exceptions propagate unchanged.
      DetailPanelBinding binding_bottomPanel = DetailPanelBinding.bind(playListTopInfo);

      id = R.id.a_o;
      TVIconImageView prePageBtn = (TVIconImageView) rootView.findViewById(id);
      if (prePageBtn == null) {
        break missingId;
      }

      id = R.id.ao1;
      // Found by id rather than being the root: a separate ConstraintLayout inside the root.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws.
      return new FragmentPanelBinding((ConstraintLayout) rootView, detailStub, fragmentContainer,
          frameContainer, binding_toolbar, nextPageBtn, pageNum, binding_bottomPanel,
          prePageBtn, contentLayout);
    }
    // Reached only via break, when id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
